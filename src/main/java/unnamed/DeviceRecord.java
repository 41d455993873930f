package unnamed;

public final class DeviceRecord
{
	public String name;

	public long created;

	public long updated;

	public long expires;

	public DeviceRecord()
	{
		created = 0L;
		updated = 0L;
		expires = 0L;
	}

	/**
	 * Formats as name:created:updated:expires, e.g. "a:0:0:0" for a new record.
	 */
	public final String toString()
	{
		StringBuffer buffer;
		(buffer = new StringBuffer(name).append(":" + created).append(":" + updated).append(":" + expires))
				.toString();
		return buffer.toString();
	}
}
