/*
 * Shared message panel that is sized and centred around a wrapped label. showMessage records the
 * start time and, unless the timeout is -1, registers the panel with Lifecycle. handle then checks
 * each timestamp, and once more than timeoutMs has passed it unregisters and switches to
 * nextScreen. With a timeout of -1 the panel never registers, so it never times out by itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimedMessageScreen extends Panel
{
	private long timeoutMs;

	private long startTime;

	private TextLabel messageLabel;

	private Screen nextScreen;

	private static TimedMessageScreen instance;

	public TimedMessageScreen()
	{
		// The width is three quarters of the screen; the height is reset from the label on each
		// show.
		super(GameCanvas.screenWidth * 3 / 4, 100);
	}

	public static final TimedMessageScreen getInstance()
	{
		if (instance == null)
			instance = new TimedMessageScreen();
		return instance;
	}

	public final void handle(Bounds event, long timestamp)
	{
		super.handle(event, timestamp);
		// The test is strictly greater: a 2000 ms message started at t=1000 closes on the first
		// event after t=3000.
		if (timeoutMs != -1L && timestamp - startTime > timeoutMs)
		{
			Lifecycle.unregister(this);
			super.setScreen(nextScreen);
		}
	}

	public final void showMessage(long timeoutMs, String message)
	{
		// An empty or null message returns at once and leaves any current timeout running.
		if (message == null || message.length() <= 0)
			return;
		this.timeoutMs = timeoutMs;
		this.startTime = ColorUtil.now();
		if (messageLabel == null)
			messageLabel = new TextLabel(message, GameRes.font, -16777216, width - 20);
		else
			messageLabel.setText(message);
		messageLabel.visible = true;
		super.height = messageLabel.height + 20;
		this.x = GameCanvas.screenWidth - width >> 1;
		this.y = GameCanvas.screenHeight - super.height >> 1;
		messageLabel.x = GameCanvas.screenWidth - messageLabel.width >> 1;
		messageLabel.y = this.y + 10;
		super.show();
		nextScreen = null;
		if (this.timeoutMs != -1L)
			Lifecycle.register(this);
	}

	public final void paint(Graphics graphics)
	{
		for (int row = 0; row < GameCanvas.screenHeight; row++)
			graphics.drawImage(GameRes.blackMaskImage, GameCanvas.screenWidth >> 1, row, Graphics.TOP | Graphics.HCENTER);
		GameRes.drawTiledBox(this.x, this.y, width, super.height, graphics);
		if (messageLabel != null)
			messageLabel.paintIfVisible(graphics);
	}
}
