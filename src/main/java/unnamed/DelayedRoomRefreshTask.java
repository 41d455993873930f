/*
 * After a half-second pause, disconnects the local player; an interrupted sleep still reaches the
 * disconnect.
 */
package unnamed;

final class DelayedRoomRefreshTask implements Runnable
{
	DelayedRoomRefreshTask(RoomScreen screen)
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
