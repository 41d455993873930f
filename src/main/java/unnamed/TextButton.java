package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Standard text-based button widget.
 *
 * @see Widget
 * @see RoomScreen
 * @see BackScreen
 */
public final class TextButton extends Widget {

    /**
     * Text to draw inside the button. The button is sized to fit
     * the text plus 4 pixels of padding on each edge.
     */
    private String label;

    /**
     * Font used to draw the button label.
     */
    private Font font;

    /**
     * Color of the button label.
     */
    private int textColor;

    /**
     * Creates a button sized to fit the given label plus 4 pixels
     * of internal padding on each edge.
     *
     * @param buttonLabel text that will be displayed inside the button.
     * @param buttonFont  font used to draw the button label.
     */
    public TextButton(String buttonLabel, Font buttonFont) {
        // Width and height each gain 8 px, which is 4 px of padding per side. Example: a label 40
        // px wide and 16 px high gives a 48 x 24 button.
        super(buttonFont.stringWidth(buttonLabel) + 8, buttonFont.getHeight() + 8);
        this.label = buttonLabel;
        this.font = buttonFont;
        // -1 is 0xFFFFFFFF. setColor uses only the low 24 bits, so the label draws white.
        this.textColor = -1;
    }

    /**
     * Paints the current button state to the graphics context, only called by
     * {@link Widget#paintIfVisible} when the button is visible. Does nothing
     * if no label has been set.
     *
     * @param canvas graphics context.
     */
    protected final void drawContent(Graphics canvas) {
        if (this.label != null) {
            canvas.setColor(textColor);
            canvas.setFont(this.font);

            // Offset the text by 4 pixels so it sits inside the padding area.
            canvas.drawString(this.label, this.x + 4, this.y + 4, Graphics.TOP | Graphics.LEFT);
        }
    }
}
