package unnamed;

/**
 * Parameters in insertion order, written as key=value pairs joined by '&'.
 */
public final class ParamMap
{
	private final StringBuffer	pairs	= new StringBuffer();

	public final void put(String key, String value)
	{
		if (pairs.length() > 0)
			pairs.append('&');
		pairs.append(key).append('=').append(value);
	}

	public final void put(String key, int value)
	{
		put(key, String.valueOf(value));
	}

	public final String toString()
	{
		return pairs.toString();
	}
}
