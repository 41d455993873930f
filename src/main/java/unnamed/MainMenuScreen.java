/*
 * Shows a two-level main menu: mode -1 offers single or multiplayer, mode 1 offers joining or
 * creating a room. Keys move selectedIndex with wrap-around and FIRE acts on it, while pointer
 * taps act on the label hit; both give the command bar the input first. Single player and create
 * room open RoomScreen with GameRes.singlePlayer set to match, join opens RoomListScreen, and
 * multiplayer paths without Bluetooth show a 3-second message. Activation starts ads and registers
 * with Lifecycle; deactivation undoes both.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainMenuScreen extends BaseScreen implements AppHost
{

	/**
	 * -1 is the mode level and 1 the room level; painting and both input handlers switch on it.
	 */
	private int				mode;
	private String[]		modeLabels		= new String[] { "单人模式", "多人模式" };
	private TextLabel[]		modeItems;
	private String[]		roomLabels		= new String[] { "加入房间", "创建房间" };
	private TextLabel[]		roomItems;
	private TextButton		backButton;

	/**
	 * Focused row of the current level's two items, kept in 0..1 by the wrap at the end of
	 * handleKey.
	 */
	private int				selectedIndex;
	private String			noBluetoothMessage	= "抱歉！您的手机虚拟机不支持蓝牙，敬请关注新版本";
	private CommandBar	commandBar;

	public MainMenuScreen()
	{
		this.modeItems = new TextLabel[this.modeLabels.length];
		for(int i = 0; i < this.modeLabels.length; i++)
		{
			this.modeItems[i] = new TextLabel(this.modeLabels[i], GameRes.font, 0xffffcc00);
			this.modeItems[i].visible = true;
			// Centers a four-character label: screen width 240 and character width 12 give 120 -
			// 24 = 96, so the label spans 96 to 144.
			this.modeItems[i].x = (GameCanvas.screenWidth >> 1) - (GameRes.chineseCharWidth << 1);
		}
		// The first row ends 5 pixels above the middle and the second starts 5 below it, a
		// 10-pixel gap; room items reuse these rows.
		this.modeItems[0].y = (GameCanvas.screenHeight >> 1) - 5 - GameRes.fontHeight;
		this.modeItems[1].y = (GameCanvas.screenHeight >> 1) + 5;
		this.mode = -1;
		this.roomItems = new TextLabel[this.roomLabels.length];
		for(int i = 0; i < this.roomLabels.length; i++)
		{
			this.roomItems[i] = new TextLabel(this.roomLabels[i], GameRes.font, 0xffffcc00);
			this.roomItems[i].visible = true;
			this.roomItems[i].x = (GameCanvas.screenWidth >> 1) - (GameRes.chineseCharWidth << 1);
		}
		this.roomItems[0].y = (GameCanvas.screenHeight >> 1) - 5 - GameRes.fontHeight;
		this.roomItems[1].y = (GameCanvas.screenHeight >> 1) + 5;
		this.selectedIndex = 0;
		this.backButton = new TextButton("返回", GameRes.font);
		this.backButton.visible = true;
		// (screenWidth + designWidth) / 2 is the right edge of a design-sized area centered on the
		// screen; with 240 and 176 that is 208, and the button sits 2 pixels inside it.
		this.backButton.x = (GameCanvas.screenWidth + GameCanvas.designWidth) / 2 - 2 - this.backButton.width;
		this.backButton.y = (GameCanvas.screenHeight + GameCanvas.designHeight) / 2 - 2 - this.backButton.height;
		this.commandBar = CommandBar.create(this);
		// The bar's key is only bound on devices without pointer events.
		if(!GameCanvas.getInstance().hasPointerEvents())
		{
			this.commandBar.bind(Canvas.KEY_NUM1, 2);
		}
	}

	/**
	 * @see unnamed.BaseScreen#activate()
	 */
	public final void activate()
	{
		super.activate();
		AppManager.startAds();
		Lifecycle.register(this);
	}

	/**
	 * @see unnamed.BaseScreen#deactivate()
	 */
	public final void deactivate()
	{
		super.deactivate();
		AppManager.stopAds();
		Lifecycle.unregister(this);
	}

	public final void handle(Bounds event, long elapsedMs)
	{
		super.handle(event, elapsedMs);
		// After the base handling, the event's bounds are set to the whole screen.
		event.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/* draw */
	public final void paintContent(Graphics g)
	{
		switch(this.mode)
		{
			case -1:
				// The focus image is centered on the screen's middle column and on the selected
				// label's text row.
				int focusY1 = this.modeItems[this.selectedIndex].y + (GameRes.fontHeight >> 1);
				g.drawImage(GameRes.menuFocusImage, GameCanvas.screenWidth >> 1, focusY1, Graphics.HCENTER
						| Graphics.VCENTER);
				for(int i = 0; i < this.modeItems.length; i++)
				{
					this.modeItems[i].paintIfVisible(g);
				}
				break;
			case 1:
				int focusY2 = this.roomItems[this.selectedIndex].y + (GameRes.fontHeight >> 1);
				g.drawImage(GameRes.menuFocusImage, GameCanvas.screenWidth >> 1, focusY2, Graphics.HCENTER
						| Graphics.VCENTER);
				for(int i = 0; i < this.roomItems.length; i++)
				{
					this.roomItems[i].paintIfVisible(g);
				}
				break;
		}
		// Drawn in every mode, after the menu items.
		this.backButton.paintIfVisible(g);
		this.commandBar.paint(g);
	}

	/**
	 * @see unnamed.BaseScreen#handleKey(int, int, boolean)
	 */
	public final void handleKey(int keyCode, int gameAction, boolean gameKey)
	{
		// The command bar gets the key first. The right soft key then goes back from either level.
		if(this.commandBar.onKeyPress(keyCode)) return;
		if(GameRes.isRightSoftKey(keyCode))
		{
			new HomeScreen(1).show();
			return;
		}
		/* navigation */
		if(!gameKey) return;
		// UP and DOWN can leave the range; the switch below wraps them.
		switch(gameAction)
		{
			case Canvas.UP:
				this.selectedIndex--;
				break;
			case Canvas.DOWN:
				this.selectedIndex++;
				break;
			case Canvas.FIRE:
				switch(this.mode)
				{
					case -1:
						if(this.selectedIndex == 0)
						{
							this.enterRoom(true);
						}
						else
						{
							// selectedIndex is kept, so entering the room level by key focuses its
							// second item, create room.
							this.mode = 1;
						}
						break;
					case 1:
						if(this.selectedIndex == 0)
						{
							this.openRoomList();
						}
						else if(this.selectedIndex == 1)
						{
							this.enterRoom(false);
						}
						break;
				}
				break;
		}
		switch(this.mode)
		{
			case -1:
				// With two items, -1 wraps to 1 and 2 wraps to 0.
				if(this.selectedIndex < 0)
				{
					this.selectedIndex = 1;
				}
				else if(this.selectedIndex > 1)
				{
					this.selectedIndex = 0;
				}
				break;
			case 0:
				return;
			case 1:
				if(this.selectedIndex < 0)
				{
					this.selectedIndex = 1;
				}
				else if(this.selectedIndex > 1)
				{
					this.selectedIndex = 0;
				}
				break;
		}
	}

	/**
	 * @see unnamed.BaseScreen#onPointerPress(int,int)
	 */
	protected final void onPointerPress(int x, int y)
	{
		if(this.commandBar.onPointerPress(x, y)) return;
		switch(this.mode)
		{
			case -1:
				// Taps at this level leave selectedIndex unchanged, unlike the room level, which
				// moves focus to the tapped item.
				if(this.modeItems[0].contains(x, y))
				{
					this.enterRoom(true);
				}
				else if(this.modeItems[1].contains(x, y))
				{
					this.mode = 1;
				}
				break;
			case 1:
				if(this.roomItems[0].contains(x, y))
				{
					this.selectedIndex = 0;
					this.openRoomList();
				}
				else if(this.roomItems[1].contains(x, y))
				{
					this.selectedIndex = 1;
					this.enterRoom(false);
				}
				break;
		}
		// Checked in every mode, even after an item tap.
		if(this.backButton.contains(x, y))
		{
			new HomeScreen(1).show();
		}
	}
	
	/**
	 * @see unnamed.BaseScreen#onPointerRelease(int, int)
	 */
	public final void onPointerRelease(int x, int y)
	{
		// Only the x coordinate is passed on.
		this.commandBar.onPointerRelease(x);
	}

	/* requires bluetooth on */
	private void openRoomList()
	{
		// Room listing always clears singlePlayer. Without Bluetooth it shows the message for 3
		// seconds instead.
		GameRes.singlePlayer = false;
		if(GameRes.bluetoothSupported)
		{
			new RoomListScreen().show();
		}
		else
		{
			TimedMessageScreen.getInstance().showMessage(3000L, this.noBluetoothMessage);
		}
	}

	/**
	 * The single-player path opens the room without checking GameRes.bluetoothSupported. The other
	 * path needs Bluetooth.
	 */
	private void enterRoom(boolean singlePlayer)
	{
		if(singlePlayer)
		{
			GameRes.singlePlayer = true;
			// Both branches build the same RoomScreen; the mode travels in GameRes.singlePlayer,
			// set before the screen is built.
			new RoomScreen(true, true).show();
		}
		else
		{
			GameRes.singlePlayer = false;
			if(GameRes.bluetoothSupported)
			{
				new RoomScreen(true, true).show();
			}
			else
			{
				TimedMessageScreen.getInstance().showMessage(3000L, this.noBluetoothMessage);
			}
		}
	}

	/**
	 * @see unnamed.AppHost#getWidth()
	 */
	public final int getWidth()
	{
		return GameCanvas.screenWidth;
	}

	/**
	 * @see unnamed.AppHost#getHeight()
	 */
	public final int getHeight()
	{
		return GameCanvas.screenHeight;
	}

	/**
	 * @see unnamed.AppHost#exitApp(boolean)
	 */
	public final void exitApp(boolean immediate)
	{
		// A request with immediate false does nothing.
		if(immediate)
		{
			GameRes.midlet.exitApp();
		}
	}

	/**
	 * @see unnamed.AppHost#getMidlet()
	 */
	public final MIDlet getMidlet()
	{
		return GameRes.midlet;
	}
}
