/*
 * Entry point of the game: the first startApp records the MIDlet in GameRes, passes the JAD's ad
 * settings on, installs the canvas and shows the splash, while later starts and pauses only toggle
 * the shared suspended flag in ColorUtil.
 */
package midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppManager;
import unnamed.ColorUtil;
import unnamed.GameCanvas;
import unnamed.GameRes;
import unnamed.RequestUrlBuilder;
import unnamed.SplashScreen;

/**
 * The MIDlet that starts the game: the first start shows the splash, later starts only resume.
 */
public final class WuZiQiGame extends MIDlet
{
	/**
	 * Guards the one-time setup, since the platform calls startApp again on each resume after
	 * pauseApp.
	 */
	private boolean	started;

	protected final void startApp()
	{
		// Cleared before the guard so that a resume after a pause also clears it.
		ColorUtil.suspended = false;
		if (started)
			return;
		started = true;
		GameRes.midlet = this;
		// The ad service's settings come from the JAD.
		AppManager.setAppId(getAppProperty("Ad-AppId"));
		AppManager.setAppSecret(getAppProperty("Ad-AppSecret"));
		// Without an Ad-Server property, RequestUrlBuilder.server keeps its earlier value.
		if (getAppProperty("Ad-Server") != null)
			RequestUrlBuilder.server = getAppProperty("Ad-Server");
		GameCanvas.install(this, true);
		new SplashScreen().show();
	}

	protected final void pauseApp()
	{
		ColorUtil.suspended = true;
	}

	protected final void destroyApp(boolean unconditional)
	{
	}

	public final void exitApp()
	{
		// destroyApp does nothing, so exiting only tells the platform the MIDlet is done.
		destroyApp(true);
		notifyDestroyed();
	}

	public final void setCurrent(Displayable displayable)
	{
		Display.getDisplay(this).setCurrent(displayable);
	}

	public final void setCurrent(Alert alert, Displayable next)
	{
		Display.getDisplay(this).setCurrent(alert, next);
	}
}
