package unnamed;

public final class UpdateStatus {
	public static String downloadUrl = null;

	/**
	 * Asks the update service, whose address the JAD gives as Update-Server, about the game's own
	 * MIDlet-Version. Its reply is the newest version and its download link, a line each: a newer
	 * version gives 1 and keeps the link in downloadUrl, the same or an older one 2, no answer
	 * 3 and a reply that cannot be read 4. The argument does not change the question.
	 */
	public static final int resolveStatus(boolean silent) {
		String current = GameRes.midlet.getAppProperty("MIDlet-Version");
		String[] reply;
		try {
			reply = GraphicsUtil.split(new String(AppManager.fetch(GameRes.midlet.getAppProperty("Update-Server")
					+ "?version=" + ColorUtil.urlEncode(current)), "UTF-8"), '\n');
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
		try {
			if (compareVersions(reply[0], current) <= 0) {
				return 2;
			}
			downloadUrl = reply[1];
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting as 0: below zero
	 * when a is older than b, zero when they are the same, above zero when a is newer.
	 */
	static final int compareVersions(String a, String b) {
		String[] left = GraphicsUtil.split(a, '.');
		String[] right = GraphicsUtil.split(b, '.');
		for (int i = 0; i < left.length || i < right.length; i++) {
			int difference = (i < left.length ? Integer.parseInt(left[i].trim()) : 0)
					- (i < right.length ? Integer.parseInt(right[i].trim()) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}
}
