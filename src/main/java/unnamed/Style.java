/*
 * Holds a background painter and font for drawing; the static NORMAL style carries the FOCUSED and
 * PRESSED variants as properties under those string keys, fetched with getProperty.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class Style {

	private static Font defaultFont;
	static final Style NORMAL;
	private static Style FOCUSED;
	private static Style PRESSED;
	Painter painter;
	Font font;
	int state;
	private Hashtable properties;

	static {
		// All three shared styles use this small plain monospace font; only PRESSED differs, in
		// its gradient colour.
		defaultFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

			NORMAL = new Style(new GradientBar(0xFF888888, 0xFFFFFFFF, 0x00FFFFFF)	, defaultFont, -1);
			FOCUSED = new Style( new GradientBar(0xFF888888, 0xFFFFFFFF, 0x00FFFFFF), defaultFont, -1);
			PRESSED = new Style( new GradientBar(0xFF00B4FF, 0xFFFFFFFF, 0x00FFFFFF), defaultFont, -1);
	
			NORMAL.setProperty("FOCUSED", FOCUSED);
			NORMAL.setProperty("PRESSED", PRESSED);

	}

	public Style() {
		this((Painter) null, defaultFont, -1);
	}

	private Style(Painter background, Font font, int padding) {
		this.painter = background;
		this.font = font;
		this.state = -1;
	}

	private void setProperty(Object key, Object value) {
		// The table is made on the first set, so a style with nothing set answers null to every
		// lookup.
		if (this.properties == null) {
			this.properties = new Hashtable(10);
		}

		this.properties.put(key, value);
	}

	public final Object getProperty(Object key) {
		return this.properties == null ? null : this.properties.get(key);
	}
}
