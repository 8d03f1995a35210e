package ru.syrenor.player;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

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
				&& TVMIDlet.getMainCanvas().menuTop != null);
	}

	/** Presses and releases a key, as the phone's keypad does. */
	public static void press(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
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

	/** Starts the phone with this service and signs in as demo/demo, as LoginTest does, up to the main screen. */
	public static ru.syrenor.player.ui.PlayerCanvas signIn(TvService tv) throws Exception {
		start(tv);
		ru.syrenor.player.ui.PlayerCanvas c = TVMIDlet.getMainCanvas();
		press(FIRE);
		type("demo");
		press(DOWN);
		press(FIRE);
		type("demo");
		press(RIGHT_SOFT);
		await("the country list", () -> ru.syrenor.player.util.Strings.strings[57].equals(c.menuTop.getTitle()));
		press(FIRE);
		await("the operator list", () -> ru.syrenor.player.util.Strings.strings[58].equals(c.menuTop.getTitle()));
		press(FIRE);
		await("the main screen", () -> "main".equals(c.menuTop.getTitle()) && c.menuTop.isVisible() && !c.animating);
		if (c.helpBanner.isSelected()) {
			press(FIRE); // closes the news banner
		}
		return c;
	}

	/** Opens the main menu with the left soft key and chooses its row'th entry (0 = Channels). */
	public static void mainMenu(int row) throws InterruptedException {
		press(LEFT_SOFT);
		while (settled() && TVMIDlet.getMainMenu().getSelectedIndex() != 2 * row) {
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

	/** The text of the canvas's banner (help banner), its wrapped lines joined again. */
	public static String banner() throws Exception {
		java.lang.reflect.Field f = TVMIDlet.getMainCanvas().helpBanner.getClass().getDeclaredField("lines");
		f.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (Object line : (Vector) f.get(TVMIDlet.getMainCanvas().helpBanner)) {
			text.append(text.length() == 0 ? "" : " ").append(line);
		}
		return text.toString();
	}
}
