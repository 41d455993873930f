package unnamed;

/**
 * Reports a click on the current ad to the ad service, then lets the host exit if the platform
 * asked for it.
 */
final class RequestTask implements Runnable
{
	private final AppManager	manager;

	private final String		type;

	private final AppHost		host;

	private final boolean		requested;

	RequestTask(AppManager manager, String type, AppHost host, boolean requested)
	{
		this.manager = manager;
		this.type = type;
		this.host = host;
		this.requested = requested;
	}

	public final void run()
	{
		try
		{
			AppManager.fetch(manager.urlBuilder.buildClickUrl(type));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		host.exitApp(requested);
	}
}
