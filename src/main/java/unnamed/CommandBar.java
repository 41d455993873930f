package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ad bar across the top of the screen: it shows the current ad's image and text, changes them
 * through one of its four transitions, and opens the ad when it is pressed and released, or by its
 * bound key.
 */
public final class CommandBar
{
	/**
	 * The one bar, shared by the screens that show it; AppManager hands it the ads.
	 */
	static CommandBar	instance;

	/**
	 * The screen size that the ad request reports.
	 */
	static int			width;

	static int			height;

	/**
	 * False while a transition runs.
	 */
	boolean				ready	= true;

	private AppHost		host;

	private final int	barWidth;

	private final int	barHeight;

	/**
	 * The curtain that the slide transitions draw over the content, placed relative to the bar.
	 */
	private final Widget	panel;

	private Image		image;

	private String		text;

	private int			progress;

	private int			transition;

	private int			boundKey;

	private int			hintPadding;

	private boolean		held;

	private boolean		paused;

	CommandBar(AppHost host)
	{
		this.host = host;
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
		barWidth = width;
		barHeight = 30;
		panel = new Widget(0, 0)
		{
			protected void drawContent(Graphics g)
			{
				Style.NORMAL.painter.paint(x, y, this.width, this.height, g);
			}
		};
		panel.visible = true;
		panel.x = barWidth;
	}

	/**
	 * The bar for the given screen: the one bar, which from now on opens its ads through host.
	 */
	static final CommandBar create(AppHost host)
	{
		if (instance == null)
			instance = new CommandBar(host);
		instance.host = host;
		return instance;
	}

	/**
	 * Binds a key that opens the current ad; its digit is drawn padding pixels in from the bar's
	 * right end.
	 */
	final void bind(int keyCode, int padding)
	{
		boundKey = keyCode;
		hintPadding = padding;
	}

	final void pause()
	{
		paused = true;
		held = false;
	}

	final void resume()
	{
		paused = false;
	}

	private boolean accepts()
	{
		return !paused && text != null;
	}

	final boolean onKeyPress(int keyCode)
	{
		if (!accepts() || boundKey == 0 || keyCode != boundKey)
			return false;
		open();
		return true;
	}

	/**
	 * Takes the repeats of the bound key, which open nothing more.
	 */
	final boolean onKeyRelease(int keyCode)
	{
		return accepts() && boundKey != 0 && keyCode == boundKey;
	}

	final boolean onPointerPress(int x, int y)
	{
		if (!accepts() || !GraphicsUtil.contains(0, 0, barWidth, barHeight, x, y))
			return false;
		held = true;
		return true;
	}

	/**
	 * Opens the current ad when the bar was pressed.
	 */
	final void onPointerRelease(int x)
	{
		if (held)
		{
			held = false;
			open();
		}
	}

	private void open()
	{
		try
		{
			AppManager.instance.handleRequest(host);
		}
		catch (ConnectionNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a new ad through the next of the four transitions in turn.
	 */
	final void change(Image image, String text)
	{
		ready = false;
		Runnable task;
		switch (transition++ % 4)
		{
			case 0:
				panel.x = 0;
				panel.y = barHeight;
				panel.width = barWidth;
				panel.height = barHeight / 2;
				task = new SlideInTask(this, image, text);
				break;
			case 1:
				task = new ProgressTask(this, image, text);
				break;
			case 2:
				panel.x = barWidth;
				panel.y = 0;
				panel.width = barWidth / 2;
				panel.height = barHeight;
				task = new SlideOutTask(this, image, text);
				break;
			default:
				task = new LoadTask(this, image, text);
		}
		new Thread(task).start();
	}

	final void paint(Graphics g)
	{
		Style style = held ? (Style) Style.NORMAL.getProperty("PRESSED") : Style.NORMAL;
		style.painter.paint(0, 0, barWidth, barHeight, g);
		int textX = 4;
		if (image != null)
		{
			g.drawImage(image, 4, barHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
			textX += image.getWidth() + 4;
		}
		g.setFont(style.font);
		g.setColor(0xFF000000);
		if (text != null)
			g.drawString(text, textX, barHeight - style.font.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
		if (boundKey != 0)
			g.drawChar((char) boundKey, barWidth - hintPadding, barHeight - style.font.getHeight() >> 1, Graphics.RIGHT | Graphics.TOP);
		g.setColor(0xFF00B4FF);
		g.fillRect(0, barHeight - 2, barWidth * progress / 100, 2);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(0, 0, barWidth, barHeight);
		panel.paintIfVisible(g);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/* the transitions' accessors */
	static final void setContent(CommandBar bar, Image image, String text)
	{
		bar.image = image;
		bar.text = text;
	}

	static final int getProgress(CommandBar bar)
	{
		return bar.progress;
	}

	static final void setProgress(CommandBar bar, int progress)
	{
		bar.progress = progress;
	}

	static final void incrementProgress(CommandBar bar)
	{
		bar.progress += 10;
	}

	static final void decrementProgress(CommandBar bar)
	{
		bar.progress -= 10;
	}

	static final void finishTask(CommandBar bar)
	{
		bar.ready = true;
	}

	static final Widget getPanel(CommandBar bar)
	{
		return bar.panel;
	}

	static final int getWidth(CommandBar bar)
	{
		return bar.barWidth;
	}

	static final int getHeight(CommandBar bar)
	{
		return bar.barHeight;
	}
}
