package ru.syrenor.player;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

/** Steps of the video tests: a paid user signs in, subscribes to a channel and watches it. */
final class Watch {

	static PlayerCanvas c;

	/** What the TV service logged ("tvservice: GET ... -> status {headers}"). */
	static final StringBuffer log = new StringBuffer();

	private Watch() {
	}

	/** Starts the phone with billing paid, signs demo in (first login) and subscribes to channel 1. */
	static void subscribeFirst() throws Exception {
		PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				log.append((char) b);
				err.write(b);
			}
		}, true));
		c = Phone.signIn(new TvService(0) {
			protected boolean isPaid(String login) {
				return true;
			}
		});
		channelList();
		Phone.press(Phone.FIRE); // not subscribed yet: the subscription panel
		Phone.press(Phone.RIGHT_SOFT); // its menu
		Phone.press(Phone.FIRE); // subscribe
		Phone.await("the subscription", () -> Strings.strings[46].equals(c.statusBar.getRightLabel()));
	}

	/** Opens the channel list from the main menu. */
	static void channelList() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE);
		Phone.await("the channel list", () -> c.leftPanel == TVMIDlet.getChannelMenu());
	}

	/** Chooses channel 1 in the channel list and waits until its second segment plays. */
	static void watch() throws Exception {
		channelList();
		Phone.press(Phone.FIRE);
		nextSegment();
		nextSegment();
	}

	/**
	 * Waits until another segment plays and its change is over: the segment has left the queue and
	 * the next one is queued.
	 */
	static void nextSegment() throws Exception {
		MediaItem before = c.videoView;
		Phone.await("a segment", () -> {
			MediaItem now = c.videoView;
			Vector<?> queue = c.playback == null ? null : c.playback.getQueue();
			if (now == null || now == before || now.player.getState() != Player.STARTED || queue == null) {
				return false;
			}
			synchronized (queue) {
				return !queue.isEmpty() && !queue.contains(now);
			}
		});
	}

	/** Stops watching with the right soft key: the channel's video list shows. */
	static void stop() throws Exception {
		nextSegment();
		Phone.press(Phone.RIGHT_SOFT);
		videoList();
	}

	static void videoList() throws Exception {
		Phone.await("the video list", () -> Strings.strings[20].equals(c.menuBar.label) && !c.animating
				&& c.leftPanel != null && c.leftPanel.getTitle().equals(Strings.strings[10]));
	}

	/**
	 * Holds back the service's answers but the clips until the queue runs dry and the waiter waits
	 * for it, then does what is given and lets the service answer again.
	 */
	static void stall(Callable<?> then) throws Exception {
		Field data = TvService.class.getDeclaredField("data");
		data.setAccessible(true);
		synchronized (data.get(Phone.service)) {
			Phone.await("the waiter", () -> threads("ru.syrenor.player.media.waiter.") == 1);
			then.call();
		}
	}

	/** Live threads running code of the package. */
	static int threads(String pkg) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(pkg)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	static int sessionThreads() {
		return threads("ru.syrenor.player.media.") + threads("ru.syrenor.player.flash.")
				+ threads("ru.syrenor.player.device.");
	}
}
