/*
 * Runs an update check for a HomeScreen, holding its updating flag meanwhile, then tells the
 * player the outcome and restarts ads.
 */
package unnamed;

final class UpdateTask implements Runnable {
	private final boolean silent;
	private final HomeScreen updater;

	UpdateTask(HomeScreen updater, boolean silent) {
		this.updater = updater;
		this.silent = silent;
	}

	/**
	 * Keeps updating true for about one second around the status lookup, then clears it
	 * before acting on the result.
	 */
	public final void run() {
		this.updater.updating = true;

		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int resolvedStatus = UpdateStatus.resolveStatus(this.silent);

		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.updater.updating = false;

		// A newer version asks for confirmation; in this switch only codes 1 and 2, a readable
		// server answer, bump and save the check count.
		switch (resolvedStatus) {
			case 0:
				if (HomeScreen.isIntroShown()) {
					HomeScreen.markIntroShown(false);
					this.updater.runUpdateCheck(this.silent);
				} else {
					TimedMessageScreen.getInstance().showMessage(3000L, "暂未连接到升级服务器，需要查看新版本，请登录www.updates.example");
				}
				break;
			case 1:
				ConfirmDialog confirmDialog = ConfirmDialog.show(this.updater);
				confirmDialog.setMessage("存在新版本，是否下载？");
				CharacterStore.save(GameRes.updateCheckCount += 1L);
				break;
			case 2:
				TimedMessageScreen.getInstance().showMessage(3000L, "暂时没有新版本");
				CharacterStore.save(GameRes.updateCheckCount += 1L);
				break;
			case 3:
			case 4:
			default:
				TimedMessageScreen.getInstance().showMessage(3000L, "暂未连接到升级服务器，需要查看新版本，请登录www.updates.example");
		}

		// Ads restart whatever the outcome.
		AppManager.startAds();
	}
}
