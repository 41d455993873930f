/*
 * Browses rooms as a client: the constructor resets the room and seating and starts the local
 * player's search, addServer and onSearchFinished fill the list as results arrive, and keys or
 * taps pick a row and ask for that seat by its index. A yes on a confirm dialog clears the list
 * and searches again, while the right soft key, the back button or a no answer disconnects and
 * returns to the main menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Searches for Bluetooth rooms as a client and lists them; choosing one asks its host for a seat.
 */
public final class RoomListScreen extends BaseScreen
{
	private final Vector		rooms	= new Vector();

	private int					selectedIndex;

	private boolean				finished;

	private final TextButton	backButton;

	public RoomListScreen()
	{
		this.backButton = new TextButton("返回", GameRes.font);
		this.backButton.visible = true;
		this.backButton.x = (GameCanvas.screenWidth + GameCanvas.designWidth) / 2 - 2 - this.backButton.width;
		this.backButton.y = (GameCanvas.screenHeight + GameCanvas.designHeight) / 2 - 2 - this.backButton.height;
		// The seating is cleared as for a fresh room, then the search starts for the saved character.
		GameRes.room.reset();
		GameRes.players.clear();
		GameRes.localPlayer.clearState();
		GameRes.localPlayer.info = GameRes.currentCharacter;
		GameRes.localPlayer.startClient();
	}

	/**
	 * Lists a room that the search found, in the order of the search's records.
	 */
	public final void addServer(String name)
	{
		this.rooms.addElement(name);
		refresh();
	}

	public final void onSearchFinished()
	{
		this.finished = true;
		refresh();
	}

	private int rowY(int i)
	{
		// Row i is drawn at offsetY + 80 + (i + 1) * (fontHeight + 5), and the title uses i = -1,
		// so with offsetY 0 and fontHeight 16 the title sits at 80 and the first room at 101.
		return GameCanvas.offsetY + 80 + (i + 1) * (GameRes.fontHeight + 5);
	}

	public final void paintContent(Graphics g)
	{
		g.setColor(0xFFCC00);
		g.setFont(GameRes.font);
		String title = "正在搜索房间...";
		if (this.finished)
			title = this.rooms.isEmpty() ? "没有找到房间" : "搜索完毕";
		g.drawString(title, GameCanvas.screenWidth >> 1, rowY(-1), Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < this.rooms.size(); i++)
		{
			if (i == this.selectedIndex)
				g.drawImage(GameRes.menuFocusImage, GameCanvas.screenWidth >> 1, rowY(i) + (GameRes.fontHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
			g.drawString((String) this.rooms.elementAt(i), GameCanvas.screenWidth >> 1, rowY(i), Graphics.HCENTER | Graphics.TOP);
		}
		this.backButton.paintIfVisible(g);
	}

	public final void handleKey(int keyCode, int gameAction, boolean gameKey)
	{
		if (GameRes.isRightSoftKey(keyCode))
		{
			leave();
			return;
		}
		int count = this.rooms.size();
		// With no rooms, arrow and fire keys do nothing, which also keeps the modulo below from
		// dividing by zero.
		if (count == 0)
			return;
		// UP adds count - 1 so the modulo never sees a negative value: with 3 rooms, index 0 goes
		// to 2.
		if (gameAction == Canvas.UP)
			this.selectedIndex = (this.selectedIndex + count - 1) % count;
		else if (gameAction == Canvas.DOWN)
			this.selectedIndex = (this.selectedIndex + 1) % count;
		else if (gameAction == Canvas.FIRE)
			GameRes.localPlayer.takeSeat(this.selectedIndex);
		refresh();
	}

	protected final void onPointerPress(int x, int y)
	{
		if (this.backButton.contains(x, y))
		{
			leave();
			return;
		}
		for (int i = 0; i < this.rooms.size(); i++)
		{
			// Each row's tap area spans the full screen width and one font height down from the
			// row's top.
			if (GraphicsUtil.contains(0, rowY(i), GameCanvas.screenWidth, GameRes.fontHeight, x, y))
			{
				this.selectedIndex = i;
				GameRes.localPlayer.takeSeat(i);
				refresh();
				return;
			}
		}
	}

	/**
	 * Answers the "search again?" dialogs: yes searches again, no leaves.
	 */
	public final void handleAction(TextHolder action)
	{
		if (action == ConfirmDialog.yesAnswer)
		{
			this.rooms.removeAllElements();
			this.selectedIndex = 0;
			this.finished = false;
			GameRes.localPlayer.reconnect();
			refresh();
		}
		else
		{
			leave();
		}
	}

	private void leave()
	{
		GameRes.localPlayer.disconnect();
		new MainMenuScreen().show();
	}
}
