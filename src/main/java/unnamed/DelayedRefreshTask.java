/*
 * Waits half a second and then disconnects the local player, even if the sleep is interrupted.
 */
package unnamed;

final class DelayedRefreshTask implements Runnable
{
	DelayedRefreshTask(GamePlayer player)
	{
	}

	public final void run()
	{
		try
		{
			Thread.sleep(500L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		GameRes.localPlayer.disconnect();
	}
}
