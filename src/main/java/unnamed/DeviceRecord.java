package unnamed;

public final class DeviceRecord
{
	public String name;

	public long wins;

	public long losses;

	public long score;

	public DeviceRecord()
	{
		wins = 0L;
		losses = 0L;
		score = 0L;
	}

	/**
	 * Formats as name:wins:losses:score, e.g. "a:0:0:0" for a new record.
	 */
	public final String toString()
	{
		return new StringBuffer(name).append(":" + wins).append(":" + losses).append(":" + score).toString();
	}
}
