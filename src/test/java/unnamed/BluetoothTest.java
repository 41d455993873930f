package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Function;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Creating, joining and leaving rooms, a full room and a game already started, over BlueCove's emulated
 * radio: the game is one phone, BluetoothPeer the others, each on a stack of its own in a class loader of its
 * own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothTest {

	private static Function<String, String> peer;
	private static URL[] peerClassPath;

	@BeforeClass
	public static void start() throws Exception {
		URL bluecove = javax.bluetooth.LocalDevice.class.getProtectionDomain().getCodeSource().getLocation();
		URL emulator = Class.forName("com.intel.bluetooth.emu.EmuServer").getProtectionDomain().getCodeSource().getLocation();
		int port = Phone.freePort();
		Process radio = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(bluecove.toURI()) + File.pathSeparator + new File(emulator.toURI()),
				"com.intel.bluetooth.emu.EmuServer", "--port", "" + port).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(radio::destroy));
		Phone.await("the emulated radio", () -> {
			try (Socket socket = new Socket("localhost", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
		System.setProperty("bluecove.emu.rmiRegistryPort", "" + port);
		peerClassPath = new URL[] {BluetoothTest.class.getProtectionDomain().getCodeSource().getLocation(), bluecove, emulator};
		peer = newPeer();
		Phone.startAs("甲");
	}

	/** Another phone, on a stack of its own in a class loader of its own. */
	private static Function<String, String> newPeer() throws Exception {
		ClassLoader loader = new URLClassLoader(peerClassPath, ClassLoader.getSystemClassLoader().getParent());
		@SuppressWarnings("unchecked")
		Function<String, String> loaded = (Function<String, String>) loader.loadClass("unnamed.BluetoothPeer").getDeclaredConstructor().newInstance();
		return loaded;
	}

	private static String peer(String command) {
		return ask(peer, command);
	}

	private static String ask(Function<String, String> phone, String command) {
		Thread thread = Thread.currentThread();
		ClassLoader own = thread.getContextClassLoader();
		thread.setContextClassLoader(phone.getClass().getClassLoader());
		try {
			return phone.apply(command);
		} finally {
			thread.setContextClassLoader(own);
		}
	}

	private static String expect(String prefix) {
		return expect(peer, prefix);
	}

	/** The next line that the phone receives starting with prefix. */
	private static String expect(Function<String, String> phone, String prefix) {
		for (String line; (line = ask(phone, "next")) != null; ) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		throw new AssertionError("the peer did not receive " + prefix);
	}

	/** From the main menu to the room choices of 多人模式. */
	private static void multiplayer() {
		Phone.await("the menu", () -> Phone.screen() instanceof HomeScreen);
		Phone.menu(1);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
	}

	private static void joinRoomOf(String name) throws InterruptedException {
		// A room that was left closes its connection half a second later.
		Thread.sleep(1000);
		multiplayer();
		Phone.action(Canvas.UP);
		Phone.action(Canvas.FIRE);
		RoomListScreen list = (RoomListScreen) Phone.screen();
		Phone.await("the room " + name, () -> ((java.util.Vector<?>) Phone.field(list, "rooms")).contains(name), 30000);
		Phone.action(Canvas.FIRE);
		expect("1:");
	}

	/** Plays until the game ends: the phone's stones go to row mine, the peer's to row its. */
	private static void play(GomokuGame game, boolean phoneFirst, int mine, int its) {
		for (int x = 0; !(Boolean) Phone.field(game, "gameOver"); x++) {
			if (!phoneFirst || x > 0) {
				peer("send 10:" + (its * 12 + x - (phoneFirst ? 1 : 0)));
				int[] cell = {x - (phoneFirst ? 1 : 0), its};
				Phone.await("the peer's stone", () -> SinglePlayerTest.board(game)[cell[0]][cell[1]] != 0);
			}
			if (!(Boolean) Phone.field(game, "gameOver")) {
				Phone.await("the phone's turn", () -> SinglePlayerTest.humanTurn(game));
				SinglePlayerTest.tapCell(game, x, mine);
				assertEquals("10:" + (mine * 12 + x), expect("10:"));
			}
		}
	}

	/** Back in the room, confirmed: the phone goes to the main menu and tells the peer. */
	private static void leaveRoom() {
		Phone.key(-7);
		Phone.key(-6);
		assertTrue(Phone.screen() instanceof HomeScreen);
		expect("7");
	}

	@Test
	public void j09_theCreatedRoomIsJoinedAndStartsOnceTheGuestIsReady() {
		multiplayer();
		Phone.action(Canvas.FIRE);
		assertTrue(Phone.screen() instanceof RoomScreen);
		peer("join 甲");
		assertEquals("greeting 甲", expect("greeting"));
		peer("send 1:0");
		assertEquals("4:1:1:1?甲:0:0:0:1:0:0:1:1", expect("4:"));
		peer("send 5:乙:0:0:0:-:1:1:0:1");
		Phone.await("the guest in the seat", () -> GameRes.players.size == 2 && "乙".equals(GameRes.players.get(1).info.name));
		Phone.key(-6);
		assertEquals("请所有玩家都准备好", Phone.noticeText());
		Phone.await("the room again", () -> Phone.screen() instanceof RoomScreen, 5000);
		peer("send 6:1:1");
		Phone.await("the guest ready", () -> GameRes.room.readyCount == 1);
		Phone.key(-6);
		GomokuGame game = (GomokuGame) Phone.screen();
		expect("8");
		play(game, true, 0, 1);
		Phone.await("the win recorded", () -> "甲:1:0:1".equals(CharacterStore.loadCurrent().toString()));
		Phone.await("the room again", () -> Phone.screen() instanceof RoomScreen, 5000);
		leaveRoom();
	}

	@Test
	public void j10_aListedRoomIsJoinedPlayedAcrossAndLeft() throws InterruptedException {
		peer("host 丙");
		joinRoomOf("丙");
		peer("send 4:1:1:1?丙:0:0:0:1:0:0:1:1");
		Phone.await("the joined room", () -> Phone.screen() instanceof RoomScreen);
		assertEquals("5:甲:1:0:1:-:1:1:0:1", expect("5:"));
		Phone.key(-6);
		assertEquals("6:1:1", expect("6:"));
		Phone.key(-6);
		assertEquals("6:1:2", expect("6:"));
		Phone.key(-6);
		assertEquals("6:1:1", expect("6:"));
		peer("send 8");
		Phone.await("the board", () -> Phone.screen() instanceof GomokuGame);
		GomokuGame game = (GomokuGame) Phone.screen();
		play(game, false, 1, 0);
		assertEquals(1, SinglePlayerTest.board(game)[4][0]);
		Phone.await("the loss recorded", () -> "甲:1:1:0".equals(CharacterStore.loadCurrent().toString()));
		Phone.await("the room again", () -> Phone.screen() instanceof RoomScreen, 5000);

		peer("send 8");
		Phone.await("the board", () -> Phone.screen() instanceof GomokuGame);
		peer("send 9:0");
		Phone.await("the room after the host left the game", () -> Phone.screen() instanceof RoomScreen);
		leaveRoom();
	}

	@Test
	public void j12_aFullRoomAsksToSearchAgain() throws Exception {
		joinRoomOf("丙");
		peer("send 2");
		Phone.await("the question", () -> "房间已满！重新搜索？".equals(Phone.dialogText()));
		// Half a second later the connection to the full room closes, and says so over the question.
		Phone.await("the notice", () -> "断开连接".equals(Phone.noticeText()));
		Phone.await("the question again", () -> "房间已满！重新搜索？".equals(Phone.dialogText()), 5000);
		Phone.key(-6);
		RoomListScreen list = (RoomListScreen) Phone.screen();
		Phone.await("the room found again", () -> ((java.util.Vector<?>) Phone.field(list, "rooms")).contains("丙"), 30000);

		// Seated in 丙's room, the phone serves the room to the next guest, who is refused and asks again.
		Phone.action(Canvas.FIRE);
		expect("1:");
		peer("send 4:1:1:1?丙:0:0:0:1:0:0:1:1");
		Phone.await("the joined room", () -> Phone.screen() instanceof RoomScreen);
		Function<String, String> guest = newPeer();
		for (int attempt = 0; attempt < 2; attempt++) {
			ask(guest, "join 丙");
			assertEquals("greeting 丙", expect(guest, "greeting"));
			ask(guest, "send 1:0");
			assertEquals("1:0", expect("1:"));
			peer("send 2");
			assertEquals("2", expect(guest, "2"));
			ask(guest, "reopen");
		}
	}

	/** Runs last: a search whose radio cannot be had, and one closed while it waits, both end. */
	@Test
	public void searchEndsWhenItCannotStartOrIsClosed() throws Exception {
		javax.bluetooth.LocalDevice radio = javax.bluetooth.LocalDevice.getLocalDevice();
		BluetoothConnector.LOCAL_DEVICE = null;
		BluetoothDiscovery search = new BluetoothDiscovery("甲", "blackWhiteGame", null);
		search.setDaemon(true);
		search.start();
		search.join(5000);
		BluetoothConnector.LOCAL_DEVICE = radio;
		assertFalse("a search that could not start still waits", search.isAlive());

		Throwable[] failure = new Throwable[1];
		search = new BluetoothDiscovery("甲", "blackWhiteGame", null);
		search.setDaemon(true);
		search.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
		search.start();
		Thread.sleep(500);
		search.close();
		search.join(5000);
		radio.getDiscoveryAgent().cancelInquiry(search);
		assertFalse("a closed search still waits", search.isAlive());
		assertEquals(null, failure[0]);
	}
}
