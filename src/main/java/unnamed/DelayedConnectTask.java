/*
 * Waits three seconds, then shows a new RoomScreen built from the local player's host flag.
 */
package unnamed;

final class DelayedConnectTask implements Runnable
{
	DelayedConnectTask(ScoreTableScreen screen)
	{
	}

	public final void run()
	{
		try
		{
			Thread.sleep(3000L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		new RoomScreen(GameRes.localPlayer.host, false).show();
	}
}
