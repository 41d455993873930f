package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Small helpers: the clock, colour steps, URL encoding, request signing, the stored device id and
 * the paused state of the MIDlet.
 */
public final class ColorUtil
{
	private static final String	BASE64	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Set while the MIDlet is paused.
	 */
	public static boolean		suspended;

	public static final long now()
	{
		return System.currentTimeMillis();
	}

	public static final boolean isSuspended()
	{
		return suspended;
	}

	/**
	 * n ARGB colours stepping from one colour towards the other, the first being from itself.
	 */
	public static final int[] gradient(int from, int to, int n)
	{
		int[] colors = new int[n];
		for (int i = 0; i < n; i++)
		{
			int color = 0;
			for (int shift = 0; shift < 32; shift += 8)
			{
				int a = from >>> shift & 0xFF;
				int b = to >>> shift & 0xFF;
				color |= (a + (b - a) * i / n & 0xFF) << shift;
			}
			colors[i] = color;
		}
		return colors;
	}

	/**
	 * Percent-encodes the UTF-8 bytes of text, keeping letters, digits and "-_.~".
	 */
	public static final String urlEncode(String text)
	{
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try
		{
			bytes = text.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			int c = bytes[i] & 0xFF;
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.~".indexOf(c) >= 0)
				out.append((char) c);
			else
				out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
		return out.toString();
	}

	/**
	 * Base64 of the HMAC-SHA1 of data under key.
	 */
	public static final String sign(String data, String key)
	{
		byte[] bytes = Hmac.hmac(data, key);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i += 3)
		{
			int n = (bytes[i] & 0xFF) << 16;
			if (i + 1 < bytes.length)
				n |= (bytes[i + 1] & 0xFF) << 8;
			if (i + 2 < bytes.length)
				n |= bytes[i + 2] & 0xFF;
			out.append(BASE64.charAt(n >> 18 & 63)).append(BASE64.charAt(n >> 12 & 63));
			out.append(i + 1 < bytes.length ? BASE64.charAt(n >> 6 & 63) : '=');
			out.append(i + 2 < bytes.length ? BASE64.charAt(n & 63) : '=');
		}
		return out.toString();
	}

	/**
	 * The device id kept in RMS, or null when none is stored.
	 */
	public static final String loadStoredId()
	{
		return readRecord("deviceId");
	}

	public static final void storeId(String id)
	{
		writeRecord("deviceId", id);
	}

	/**
	 * The one record of the named record store as text, or null when there is none.
	 */
	static final String readRecord(String store)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try
			{
				if (rs.getNumRecords() > 0)
					return new String(rs.getRecord(1), "UTF-8");
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps text as the one record of the named record store.
	 */
	static final void writeRecord(String store, String text)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try
			{
				byte[] data = text.getBytes("UTF-8");
				if (rs.getNumRecords() > 0)
					rs.setRecord(1, data, 0, data.length);
				else
					rs.addRecord(data, 0, data.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
