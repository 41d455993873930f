/*
 * Shared yes/no dialog. show(owner) returns the single instance bound to the owning screen, and
 * setMessage sizes and centres the panel around a wrapped label before showing it. The left soft
 * key or a tap on the OK button hides it and passes yesAnswer to the owner's handleAction; the
 * right soft key or the cancel button passes noAnswer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog extends Panel
{
	private final TextButton okButton;

	private final TextButton cancelButton;

	public static final TextHolder yesAnswer = new TextHolder("yes");

	public static final TextHolder noAnswer = new TextHolder("no");

	protected TextLabel messageLabel;

	private static ConfirmDialog instance;

	static
	{
		// Unused table.
		int[] values = {72648, 85446, 66744, 36018, 47556, 44982, 75204, 34344, 34542, 33804, 91926, 58770, 59904,
				53856, 3582, 66384, 35658, 48528, 70938, 85410, 78228, 3924};
	}

	public ConfirmDialog()
	{
		super(200, 80);
		okButton = new TextButton("\u786e\u5b9a", GameRes.font);
		okButton.visible = true;
		// OK sits at the bottom-left of the centred design area and cancel at the bottom-right,
		// each inset 2 px; with screen width 240 and design width 176, OK's x is 32 + 2 = 34.
		okButton.x = (GameCanvas.screenWidth - GameCanvas.designWidth) / 2 + 2;
		okButton.y = (GameCanvas.screenHeight + GameCanvas.designHeight) / 2 - 2 - okButton.height;
		cancelButton = new TextButton("\u53d6\u6d88", GameRes.font);
		cancelButton.visible = true;
		cancelButton.x = (GameCanvas.screenWidth + GameCanvas.designWidth) / 2 - 2 - cancelButton.width;
		cancelButton.y = (GameCanvas.screenHeight + GameCanvas.designHeight) / 2 - 2 - cancelButton.height;
	}

	public static final ConfirmDialog show(BaseScreen owner)
	{
		if (instance == null)
			instance = new ConfirmDialog();
		// The owner is rebound on every call, so answers go to the latest caller.
		instance.screen = owner;
		return instance;
	}

	public final void setMessage(String message)
	{
		// An empty or null message returns without showing, and any earlier text and size stay as
		// they were.
		if (message == null || message.length() <= 0)
			return;
		if (messageLabel == null)
			messageLabel = new TextLabel(message, GameRes.font, -16777216, width - 20);
		else
			messageLabel.setText(message);
		messageLabel.visible = true;
		height = messageLabel.height + 20;
		// Shift binds looser than minus, so this is (screenWidth - width) / 2; with 240 and 200 it
		// gives 20.
		x = GameCanvas.screenWidth - width >> 1;
		y = GameCanvas.screenHeight - height >> 1;
		messageLabel.x = GameCanvas.screenWidth - messageLabel.width >> 1;
		messageLabel.y = y + 10;
		show();
	}

	public final void paint(Graphics graphics)
	{
		// The mask image is drawn once per row to shade the whole screen behind the dialog.
		for (int row = 0; row < GameCanvas.screenHeight; row++)
			graphics.drawImage(GameRes.blackMaskImage, GameCanvas.screenWidth >> 1, row, Graphics.TOP | Graphics.HCENTER);
		GameRes.drawTiledBox(x, y, width, height, graphics);
		// messageLabel exists only after a non-empty setMessage, so paint relies on one having
		// run.
		messageLabel.paintIfVisible(graphics);
		cancelButton.paintIfVisible(graphics);
		okButton.paintIfVisible(graphics);
	}

	public final void handleKey(int keyCode, int gameAction, boolean gameKey)
	{
		if (GameRes.isLeftSoftKey(keyCode))
		{
			// Hides first and then reports, so the dialog is already closed when the owner's
			// handler runs.
			super.hide();
			screen.handleAction(yesAnswer);
		}
		else if (GameRes.isRightSoftKey(keyCode))
		{
			super.hide();
			screen.handleAction(noAnswer);
		}
	}

	protected final void handlePointer(int x, int y)
	{
		if (okButton.contains(x, y))
		{
			super.hide();
			screen.handleAction(yesAnswer);
		}
		else if (cancelButton.contains(x, y))
		{
			super.hide();
			screen.handleAction(noAnswer);
		}
	}
}
