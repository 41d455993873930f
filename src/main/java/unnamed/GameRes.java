/*
 * Holds the application's shared resources and state in static fields: images and the digit timer
 * sprite loaded from the JAR, a small monospace font and its metrics, the local player, sounds,
 * session, room slot pool, game and current character. Static initializers run in source order, so
 * font is set before fontHeight and chineseCharWidth are measured from it. drawTimer and
 * drawTiledBox draw with the loaded images, and the two key helpers test raw soft key codes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midlet.WuZiQiGame;

public final class GameRes
{

	/* main */
	public static WuZiQiGame	midlet;

	/* images */
	public static Image			menuFocusImage;
	public static Image			backgroundImage;
	public static Image			lineImage;
	public static Image			blackMaskImage;
	public static Image			blackChessImage;
	public static Image			whiteChessImage;
	public static Image			logoImage;
	public static Image			vsImage;

	/* sprites */
	private static Sprite		timerSprite;
	static
	{
		// All images share one try: if one fails, it and every image after it stay null, and the
		// error is only printed.
		try
		{
			menuFocusImage = Image.createImage("/menuFocus.png");
			backgroundImage = Image.createImage("/background.png");
			lineImage = Image.createImage("/line.png");
			blackMaskImage = Image.createImage("/blackMask.png");
			blackChessImage = Image.createImage("/blackChess.png");
			whiteChessImage = Image.createImage("/whiteChess.png");
			// Frames are 12 by 16 pixels, and drawTimer uses the frame whose index equals the
			// digit drawn.
			timerSprite = new Sprite(Image.createImage("/timer.png"), 12, 16);
			timerSprite.setRefPixelPosition(0, 0);
			logoImage = Image.createImage("/logo.png");
			vsImage = Image.createImage("/vs.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/* update checks */
	public static long			updateCheckCount		= 0;

	/* font */
	public static final Font	font;
	static
	{
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/* app state */
	public static CommandScreen			localPlayer;
	public static Sounds			players;
	public static final int		fontHeight;
	public static final int		chineseCharWidth;

	static
	{
		localPlayer = new CommandScreen(true);
		players = new Sounds();
		fontHeight = GameRes.font.getHeight();
		// Width of one CJK character, used by MainMenuScreen to center its four-character labels.
		chineseCharWidth = GameRes.font.stringWidth("一");
	}

	/* session */
	public static final Session	session;
	static
	{
		session = new Session();
	}

	/* state */
	public static boolean		singlePlayer;
	public static boolean		bluetoothSupported;
	public static DeviceRecord	currentCharacter;
	/* model */
	public static SlotPool		room;
	public static GomokuGame	game;
	static
	{
		room = new SlotPool();
	}
	
	public final static boolean isLeftSoftKey(int raw)
	{
		return raw == -6 || raw == -21;
	}

	public final static boolean isRightSoftKey(int raw)
	{
		return raw == -7 || raw == -22;
	}

	
	public final static void drawTimer(final long delta, final Graphics g, int x, int y)
	{
		// delta is milliseconds, drawn as whole seconds; a negative delta draws nothing.
		if(delta < 0) return;
		long elapsed;
		if((elapsed = delta / 1000) < 10)
		{
			/* only one digit */
			GameRes.timerSprite.setPosition(x, y);
			GameRes.timerSprite.setFrame((int) elapsed);
			GameRes.timerSprite.paint(g);
		}
		else
		{
			// Digits go right to left, the ones digit at x and each higher digit 12 pixels further
			// left: 125000 ms gives 125, drawn as 5 at x, 2 at x-12 and 1 at x-24.
			long less = elapsed % 10;
			int offset = 0;
			while(elapsed > 0)
			{
				GameRes.timerSprite.setPosition(x + offset, y);
				GameRes.timerSprite.setFrame((int) less);
				GameRes.timerSprite.paint(g);
				elapsed = elapsed / 10;
				less = elapsed % 10;
				offset -= 12;
			}
		}
	}

	/**
	 * Tiled
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param g
	 */
	public final static void drawTiledBox(int x, int y, int width, int height, Graphics g)
	{
		g.setColor(0xff000000);
		// The border lies one pixel outside the box on every side.
		g.drawRect(x - 1, y - 1, width + 1, height + 1);
		// A box no larger than the background image gets its top-left region in one call, with no
		// clip change.
		if(width <= GameRes.backgroundImage.getWidth() && height <= GameRes.backgroundImage.getHeight())
		{
			g.drawRegion(GameRes.backgroundImage, 0, 0, width, height, 0, x, y, Graphics.LEFT | Graphics.TOP);
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(x, y, width, height);
		int w = GameRes.backgroundImage.getWidth();
		int h = GameRes.backgroundImage.getHeight();
		// Ceiling division: width 100 with a 40-pixel image gives 99/40+1 = 3 columns, the last
		// one cut by the clip.
		int colums = ((width - 1) / w) + 1;
		int rows = ((height - 1) / h) + 1;
		int i, j;
		for(i = 0; i < colums; i++)
		{
			for(j = 0; j < rows; j++)
			{
				g.drawImage(GameRes.backgroundImage, x + i * w, y + j * h, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Restores the caller's clip, which the tiling narrowed to the box.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
