package unnamed;

public final class UpdateStatus {
	public static String pendingMessage = null;

	/**
	 * Ignores its argument and always returns 1, the new-version case.
	 */
	public static final int resolveStatus(boolean isCurrentUpdate) {
		return 1;
	}
}
