package unnamed;

/**
 * Keeps the character and the update-check counter in RMS.
 */
public final class CharacterStore
{
	/**
	 * Keeps the one character in the name:wins:losses:score form of DeviceRecord.toString.
	 */
	public static final void save(DeviceRecord record)
	{
		ColorUtil.writeRecord("character", record.toString());
	}

	/**
	 * The saved character, or null when none is saved.
	 */
	public static final DeviceRecord loadCurrent()
	{
		String saved = ColorUtil.readRecord("character");
		if (saved == null)
			return null;
		String[] parts = GraphicsUtil.split(saved, ':');
		DeviceRecord record = new DeviceRecord();
		record.name = parts[0];
		record.wins = Long.parseLong(parts[1]);
		record.losses = Long.parseLong(parts[2]);
		record.score = Long.parseLong(parts[3]);
		return record;
	}

	public static final void save(long count)
	{
		ColorUtil.writeRecord("updateCount", String.valueOf(count));
	}

	/**
	 * The saved update-check counter, 0 when none is saved.
	 */
	public static final long load()
	{
		String saved = ColorUtil.readRecord("updateCount");
		return saved == null ? 0L : Long.parseLong(saved);
	}
}
