/*
 * Runs the home menu's update check three times on one port: with nothing listening, then with an
 * UpdateService process reporting the game's own version, then one reporting a newer version and
 * link. check() waits for the menu, picks item 4, waits for the checking animation and for the
 * screen to change, and returns the dialog's or notice's text. CharacterStore.load() stays 0 when
 * no server answers and grows by one per answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** 检查更新 against the update service stand-in: stopped, the same version, a newer one. */
public class UpdateCheckTest {

	private static final String NO_SERVER = "暂未连接到升级服务器，需要查看新版本，请登录www.updates.example";

	private static String check() {
		Phone.await("the menu", () -> Phone.screen() instanceof HomeScreen);
		HomeScreen menu = (HomeScreen) Phone.screen();
		Phone.menu(4);
		Phone.await("the checking animation", () -> menu.updating);
		Phone.await("the answer", () -> Phone.screen() != menu);
		return Phone.screen() instanceof ConfirmDialog ? Phone.dialogText() : Phone.noticeText();
	}

	@Test
	public void theCheckAnswersFromTheServiceAndYesOpensTheNewVersionsLink() throws Exception {
		int port = Phone.freePort();
		Phone.startAs("小明", "Update-Server: http://localhost:" + port + "/update");
		assertEquals(0L, GameRes.updateCheckCount);

		assertEquals(NO_SERVER, check());
		assertEquals(0L, CharacterStore.load());

		List<String> log = new CopyOnWriteArrayList<>();
		Process service = Phone.stub("UpdateService", log, "" + port, "1.0.0");
		assertEquals("暂时没有新版本", check());
		Phone.await("the service to log the check", () -> log.contains("update check version=1.0.0"));
		Phone.await("the count of answers saved", () -> CharacterStore.load() == 1L);
		// The first service must stop before the second can bind the same port.
		service.destroy();
		service.waitFor();

		Phone.stub("UpdateService", log, "" + port, "1.0.10", "http://downloads.example/new.jad");
		assertEquals("存在新版本，是否下载？", check());
		Phone.await("the count of answers saved", () -> CharacterStore.load() == 2L);
		// Answering yes requests the link and destroys the MIDlet.
		Phone.key(-6);
		assertEquals("[http://downloads.example/new.jad]", Phone.requests.toString());
		assertTrue(Phone.destroyed);
	}
}
