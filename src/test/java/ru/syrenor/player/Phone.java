package ru.syrenor.player;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;

/**
 * Starts TVMIDlet in MicroEmulator inside the test JVM (headless, system class loader, the built
 * JAD's properties), so a test can press the phone's keys and look at the program's own state.
 */
public final class Phone {

	private Phone() {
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
}
