package unnamed;

/**
 * Keeps the character and the update-check counter in RMS.
 */
public final class CharacterStore
{
	/**
	 * Keeps the one character in the name:created:updated:expires form of DeviceRecord.toString.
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
		record.created = Long.parseLong(parts[1]);
		record.updated = Long.parseLong(parts[2]);
		record.expires = Long.parseLong(parts[3]);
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
