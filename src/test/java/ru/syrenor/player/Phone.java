package ru.syrenor.player;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

import ru.syrenor.player.ui.ListOwner;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.ui.text.WrappedTextItem;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

/**
 * Starts TVMIDlet in MicroEmulator inside the test JVM (headless, system class loader, the built
 * JAD's properties), so a test can press the phone's keys and look at the program's own state.
 */
public final class Phone {

	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int FIRE = -5;

	/** The TV service stand-in the phone talks to, through the proxy settings. */
	public static TvService service;

	private Phone() {
	}

	/** Starts the TV service stand-in on a free port, points the HTTP proxy at it, starts the MIDlet. */
	public static void start(TvService tv) throws Exception {
		service = tv;
		tv.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(tv.getPort()));
		start();
	}

	public static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Types into the text box an edit field opened and confirms it with its Ok soft key. */
	public static void type(String text) throws Exception {
		await("a text box", () -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		command("Ok");
		await("the canvas again", () -> current() == TVMIDlet.getMainCanvas());
	}

	/** Chooses the command with this label on the current screen, as its soft key would. */
	public static void command(String label) throws Exception {
		Displayable screen = current();
		Vector commands = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
				listener.setAccessible(true);
				((CommandListener) listener.invoke(screen)).commandAction(command, screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system",
				"--propertiesjad", "target/tvplayer.jad", TVMIDlet.class.getName() });
		await("the canvas", () -> TVMIDlet.getMainCanvas() != null
				&& TVMIDlet.getMainCanvas().leftPanel != null);
	}

	/** Presses and releases a key, as the phone's keypad does. */
	public static void press(int keyCode) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode); // the same display: the press may have ended the MIDlet meanwhile
	}

	/** Waits up to 10 s for the condition. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}
	/** URLs the MIDlet handed to platformRequest; headless MicroEmulator only reports them. */
	public static final List<String> platformRequests = new CopyOnWriteArrayList<String>();

	static {
		Message.addListener((level, title, text, e) -> {
			if (text != null && text.contains("following URL: ")) {
				platformRequests.add(text.substring(text.indexOf("following URL: ") + 15));
			}
		});
	}

	/** Whether the MIDlet has told the emulator it is destroyed (notifyDestroyed). */
	public static boolean destroyed(MIDlet midlet) throws Exception {
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		return destroyed.getBoolean(midlet);
	}

	/** Record 1 of the MIDlet's record store, or null when the store or record is missing. */
	public static DataInputStream record(String store) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts the MIDlet again in the same emulator, as the phone does on a later start: the record
	 * stores stay, the program's classes are loaded afresh (no static state survives), so the new
	 * MIDlet is seen only through the display, the record stores and reflection.
	 */
	public static MIDlet restart() throws Exception {
		URL classes = new File("target/classes").toURI().toURL();
		ClassLoader fresh = new URLClassLoader(new URL[] { classes }, Phone.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("ru.syrenor.") && !name.startsWith("lib.xml.")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
		start.setAccessible(true);
		// after an exit, the emulator shows its launcher first
		await("the launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher
				&& MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
				&& current() != null);
		MIDletContext context = (MIDletContext) start.invoke(MIDletBridge.getMicroEmulator(),
				fresh.loadClass(TVMIDlet.class.getName()), null);
		return context.getMIDlet();
	}

	/** The text of the canvas's help banner, its wrapped lines joined by spaces. */
	public static String bannerText() throws Exception {
		Field lines = WrappedTextItem.class.getDeclaredField("lines");
		lines.setAccessible(true);
		return String.join(" ", (Vector<String>) lines.get(TVMIDlet.getMainCanvas().helpBanner));
	}
	/** The labels of a menu's rows (its selectable items), top to bottom. */
	public static List<String> rows(PagedList menu) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof ListOwner) {
				rows.add(menu.getItem(i).label);
			}
		}
		return rows;
	}

	/** A copy of the TV service's data file under target/, its lines matching the pattern replaced. */
	public static String dataWith(String linePattern, String replacement) throws Exception {
		Path copy = Paths.get("target", "tvservice-" + (linePattern + replacement).hashCode() + ".data");
		String data = new String(Files.readAllBytes(Paths.get(TvService.DEFAULT_DATA_FILE)), "UTF-8");
		Files.write(copy, data.replaceAll("(?m)^" + linePattern + "$", replacement).getBytes("UTF-8"));
		return copy.toString();
	}

	/** Fills the login screen's login and password fields (focus stays on the password). */
	public static void typeLogin(String login, String password) throws Exception {
		press(FIRE);
		type(login);
		press(DOWN);
		press(FIRE);
		type(password);
	}
	/** Opens the focused edit field's text box and returns its text, leaving it with Ok. */
	public static String fieldText() throws Exception {
		press(FIRE);
		await("a text box", () -> current() instanceof TextBox);
		String text = ((TextBox) current()).getString();
		command("Ok");
		await("the canvas", () -> !(current() instanceof TextBox));
		return text;
	}
	/** Signs demo/demo in on a first run: the first country and operator, then the news closed. */
	public static void signInFirstTime() throws Exception {
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		typeLogin("demo", "demo");
		press(RIGHT_SOFT);
		await("the country list", () -> Strings.strings[57].equals(c.menuBar.label) && idle());
		press(FIRE);
		await("the operator list", () -> Strings.strings[58].equals(c.menuBar.label) && idle());
		press(FIRE);
		await("the news on the main screen", () -> "main".equals(c.leftPanel.getTitle()) && c.helpBanner.isVisible() && idle());
		press(FIRE);
	}
	/** Whether no request of the program is running: their threads end after showing the result. */
	public static boolean idle() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("ru.syrenor.player.request.")) {
					return false;
				}
			}
		}
		return true;
	}

	/** Starts the phone with this service and signs demo/demo in up to the main screen. */
	public static PlayerCanvas signIn(TvService tv) throws Exception {
		start(tv);
		signInFirstTime();
		return TVMIDlet.getMainCanvas();
	}

	/** Opens the main menu with the left soft key and chooses its row'th entry (0 = Channels). */
	public static void mainMenu(int row) throws InterruptedException {
		press(LEFT_SOFT);
		for (int presses = 0; settled() && TVMIDlet.getMainMenu().getSelectedIndex() != 2 * row; presses++) {
			if (presses == TVMIDlet.getMainMenu().getItemCount()) {
				fail("the main menu never reached row " + row);
			}
			press(DOWN); // rows and separators alternate
		}
		press(FIRE);
	}

	/** Waits until the keys pressed so far are handled: the display runs events in turn. */
	public static boolean settled() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		TVMIDlet.getDisplay().callSerially(done::countDown);
		return done.await(10, java.util.concurrent.TimeUnit.SECONDS);
	}
}
