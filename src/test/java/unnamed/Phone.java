package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's Headless phone, presses its keys and
 * taps its screen, and records what it asks of the platform (platformRequest, notifyDestroyed).
 */
final class Phone implements MicroEmulator {
	static final List<String> requests = new CopyOnWriteArrayList<>();
	static volatile boolean destroyed;
	private final MicroEmulator real;

	private Phone(MicroEmulator real) {
		this.real = real;
	}

	/** Starts the game with the JAD's settings, given ones ("Key: value") replacing them, and waits for its canvas. */
	static void start(String... settings) throws Exception {
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8")) {
			for (String line : Files.readAllLines(Paths.get("src/main/jad/WuZiQiGame.jad"))) {
				boolean replaced = false;
				for (String setting : settings) {
					replaced |= line.startsWith(setting.substring(0, setting.indexOf(':') + 1));
				}
				if (!replaced) {
					out.write(line + "\n");
				}
			}
			for (String setting : settings) {
				out.write(setting + "\n");
			}
		}
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
				"--logCallLocation", "false", "--propertiesjad", jad.getPath(), "midlet.WuZiQiGame"});
		await("the game's canvas", () -> current() != null);
		MIDletBridge.setMicroEmulator(new Phone(MIDletBridge.getMicroEmulator()));
	}

	/** Starts the game with the given settings and comes to the main menu as the saved character name. */
	static void startAs(String name, String... settings) throws Exception {
		start(settings);
		DeviceRecord record = new DeviceRecord();
		record.name = name;
		CharacterStore.save(record);
		key(-7);
		await("the main menu", () -> screen() instanceof HomeScreen);
	}

	/** A free port on this machine. */
	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Starts a stand-in of stubs/ (java stubs/NAME.java args), waits until it serves and keeps
	 * what it logs in log. It ends with the test's JVM.
	 */
	static Process stub(String name, List<String> log, String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/" + name + ".java"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null; ) {
					log.add(line);
				}
			} catch (IOException e) {
				// the stand-in has ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		await(name + " to serve", () -> log.stream().anyMatch(line -> line.contains("on port")), 30000);
		return process;
	}

	static Displayable current() {
		return GameRes.midlet == null ? null : Display.getDisplay(GameRes.midlet).getCurrent();
	}

	static Screen screen() {
		return GameCanvas.getInstance().currentScreen;
	}

	/** The text of the alert that the game shows. */
	static String alertText() {
		await("an alert", () -> current() instanceof Alert);
		return ((Alert) current()).getString();
	}

	static void key(int keyCode) {
		GameCanvas canvas = GameCanvas.getInstance();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** Presses the key of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE). */
	static void action(int gameAction) {
		key(GameCanvas.getInstance().getKeyCode(gameAction));
	}

	static void tap(int x, int y) {
		GameCanvas canvas = GameCanvas.getInstance();
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	static void tap(Widget widget) {
		tap(widget.x + widget.width / 2, widget.y + widget.height / 2);
	}

	/** Chooses item (1-based) of the main menu by keys. */
	static void menu(int item) {
		while (((Integer) field(screen(), "selectedIndex")) != item) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	static String dialogText() {
		return screen() instanceof ConfirmDialog ? ((ConfirmDialog) screen()).messageLabel.text : null;
	}

	static String noticeText() {
		return screen() instanceof TimedMessageScreen ? ((TextLabel) field(screen(), "messageLabel")).text : null;
	}

	static Object field(Object owner, String name) {
		try {
			for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
				for (java.lang.reflect.Field field : type.getDeclaredFields()) {
					if (field.getName().equals(name)) {
						field.setAccessible(true);
						return field.get(owner);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void await(String what, BooleanSupplier condition) {
		await(what, condition, 15000);
	}

	static void await(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/* the phone's platform, recording what the game asks of it */
	public boolean platformRequest(String url) {
		requests.add(url);
		return false;
	}

	public void notifyDestroyed(MIDletContext context) {
		destroyed = true;
	}

	public RecordStoreManager getRecordStoreManager() {
		return real.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return real.getLauncher();
	}

	public String getAppProperty(String key) {
		return real.getAppProperty(key);
	}

	public InputStream getResourceAsStream(String name) {
		return real.getResourceAsStream(name);
	}

	public void destroyMIDletContext(MIDletContext context) {
		real.destroyMIDletContext(context);
	}

	public int checkPermission(String permission) {
		return real.checkPermission(permission);
	}
}
