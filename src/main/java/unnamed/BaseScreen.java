/*
 * Base for full-screen screens: paint fills the whole screen with a solid colour, draws a tiled
 * box over it, then calls paintContent so subclass drawing lands on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends Screen
{
	public BaseScreen()
	{
		super(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public final void paint(Graphics graphics)
	{
		graphics.setColor(7027489);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameRes.drawTiledBox(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, graphics);
		paintContent(graphics);
	}

	public abstract void paintContent(Graphics graphics);

	/**
	 * Does nothing by default; ConfirmDialog delivers its yes or no answer to its owner through
	 * this method.
	 */
	public void handleAction(TextHolder action)
	{
	}
}
