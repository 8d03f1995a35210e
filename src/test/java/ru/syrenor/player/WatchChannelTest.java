/*
 * Tests watching channel 1 on a phone that signs in and subscribes once for the whole class. The
 * tests cover the segment requests in the service's log, full and normal video size, skipping,
 * stopping and watching again, stopping during a stall or during a clip fetch, and a channel the
 * service has no stream for. Because the phone is shared, each test ends with playback stopped, so
 * the next one can open the channel list again.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.media.ClipVideoControl;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.items.BaseItem;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;

public class WatchChannelTest {

	private static PlayerCanvas c;

	@BeforeClass
	public static void subscribe() throws Exception {
		Watch.subscribeFirst();
		c = Watch.c;
	}

	@Test
	public void choosingTheChannelPlaysItsSegmentsOneAfterAnother() throws Exception {
		// Only log text appended from here on is searched, so answers logged by earlier tests
		// cannot match.
		int from = Watch.log.length();
		Watch.watch();
		// the service logs an answer once it is sent, maybe after the client went on with it
		Matcher st = Pattern.compile("\\{ST=(\\d+)\\}").matcher("");
		// Waits until the log holds an ST value and a 200 answer for the clip numbered one above
		// it. For example, if the log shows {ST=40}, the wait looks for /41.3gp with the login
		// query and -> 200.
		Phone.await("the second clip's answer in the log", () -> st.reset(Watch.log.substring(from)).find()
				&& Watch.log.indexOf("/" + (Integer.parseInt(st.group(1)) + 1) + ".3gp?user=%64%65%6d%6f -> 200", from) >= 0);
		// st still holds the match from the successful wait, so group(1) is that ST value.
		int id = Integer.parseInt(st.group(1));
		String log = Watch.log.substring(from);
		assertTrue(log.contains("gs.cgi?nn=" + id + "&tv=1&login=%64%65%6d%6f -> 200"));
		assertTrue(log.contains("/broadcast/TV1/S1/" + id + ".3gp?user=%64%65%6d%6f -> 200"));
		// The second clip may be served under any S-digit path, so a regex is used, with (?s) so
		// the match spans log lines.
		assertTrue(log.matches("(?s).*/broadcast/TV1/S\\d/" + (id + 1) + "\\.3gp\\?user=%64%65%6d%6f -> 200.*"));
		assertEquals("First Channel", c.menuBar.label);
		assertShown(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
		// Exactly one thread is running flash-package code while the channel plays.
		assertEquals(1, Watch.threads("ru.syrenor.player.flash."));
		Watch.stop();
	}

	@Test
	public void hashSwitchesBetweenNormalAndFullVideoSize() throws Exception {
		Watch.watch();
		// The character is passed as the key code, its numeric value.
		Phone.press('#');
		Phone.await("normal size", () -> shown(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight()));
		// Checked again after a segment change, so the next segment keeps the normal size too.
		Watch.nextSegment();
		assertShown(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
		Phone.press('#');
		Phone.await("full size", () -> shown(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight()));
		Watch.stop();
	}

	@Test
	public void skippingClosesThePlayingSegment() throws Exception {
		Watch.watch();
		Player playing = c.videoView.player;
		// Called directly rather than through a key; the test expects the playing clip to be
		// closed as soon as skip returns.
		c.playback.skip();
		assertEquals(Player.CLOSED, playing.getState());
		Watch.stop();
	}

	@Test
	public void rightSoftKeyStopsAndListsTheVideosAndBackWatchesAgain() throws Exception {
		Watch.watch();
		Watch.stop();
		assertNull(c.playback);
		assertEquals(6, c.leftPanel.getItemCount());
		// The first row of the stopped channel's video list carries a count in brackets after its
		// title.
		assertEquals("Good Morning, 12 May (5 " + Strings.strings[52] + ")",
				((BaseItem) c.leftPanel.getItem(0)).label);
		// Media, flash and device threads must all end before the next key, so watching again
		// starts with no threads left from the old session.
		Phone.await("the session's threads to end", () -> Watch.sessionThreads() == 0);
		assertEquals(Strings.strings[4], c.statusBar.getRightLabel());
		// The right soft key in the video list plays the channel again, as the two segment changes
		// below show.
		Phone.press(Phone.RIGHT_SOFT);
		Watch.nextSegment();
		Watch.nextSegment();
		Watch.stop();
	}

	@Test
	public void stoppingWhileTheStreamStallsEndsTheWaiter() throws Exception {
		Watch.watch();
		// Inside stall the service answers nothing but clips, so the stop arrives while the waiter
		// is waiting for more segments.
		Watch.stall(() -> {
			Phone.press(Phone.RIGHT_SOFT);
			Phone.await("the stop", () -> c.playback == null);
			return null;
		});
		// The stop must also end the waiter thread, not just clear the playback.
		Phone.await("the session's threads to end", () -> Watch.sessionThreads() == 0);
	}

	@Test
	public void stoppingWhileTheNextClipIsFetchedShowsNoError() throws Exception {
		Watch.watch();
		// The first queued item is the clip after the one playing.
		Player next = ((MediaItem) c.playback.getQueue().firstElement()).player;
		// The device gets on with the next clip only once this lock is free: the stop comes first.
		synchronized (next) {
			// Waits for the playing segment to close while the next clip's player is still locked
			// by this thread.
			Phone.await("the segment's end", () -> c.videoView.player.getState() == Player.CLOSED);
			Phone.press(Phone.RIGHT_SOFT);
			// The stop's thread is recognised by its top frame being blocked in ClipPlayer.close,
			// meaning it is waiting on the lock held here.
			Phone.await("the stop closing the next clip", () -> Thread.getAllStackTraces().entrySet()
					.stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
							&& t.getValue().length > 0 && t.getValue()[0].toString().contains("ClipPlayer.close")));
		}
		// Once the lock is released the stop finishes and the video list shows.
		Watch.videoList();
		Phone.await("the clip's start to give up", () -> Watch.sessionThreads() == 0);
		// Neither banner nor error shows even though the clip's start could not go on.
		assertFalse(c.helpBanner.isVisible());
		assertEquals(Strings.strings[20], c.menuBar.label);
	}

	@Test
	public void aChannelWithoutStreamIdStopsWithTheErrorBanner() throws Exception {
		// Changes the first channel's title and restores it in finally, so later tests see channel
		// 1 again even if this one fails.
		ChannelInfo channel = (ChannelInfo) TVMIDlet.getChannels().elementAt(0);
		channel.title = "9"; // subscribed, but gst.cgi knows no channel 9
		try {
			Watch.channelList();
			Phone.press(Phone.FIRE);
			Phone.await("the error banner", () -> c.helpBanner.isVisible());
		} finally {
			channel.title = "1";
		}
		// The error banner's title is checked, playback is gone, and the channel list is still
		// shown.
		assertEquals(Strings.strings[50], c.helpBanner.label);
		assertNull(c.playback);
		assertSame(TVMIDlet.getChannelMenu(), c.leftPanel);
		// Closes the banner.
		Phone.press(Phone.FIRE);
	}

	/**
	 * Compares the playing item's video control with the given size centred on the canvas, and
	 * requires the control to be visible and the player STARTED. For example, a 240x320 canvas
	 * with 176x144 video needs x 32 and y 88.
	 */
	private static boolean shown(int width, int height) {
		ClipVideoControl vc = (ClipVideoControl) c.videoView.videoControl;
		return vc.getDisplayWidth() == width && vc.getDisplayHeight() == height
				&& vc.getDisplayX() == (c.width - width) / 2 && vc.getDisplayY() == (c.height - height) / 2
				&& vc.isVisible() && c.videoView.player.getState() == Player.STARTED;
	}

	/**
	 * Puts the expected size in the failure message, since shown returns only true or false.
	 */
	private static void assertShown(int width, int height) {
		assertTrue("video shown at " + width + "x" + height, shown(width, height));
	}
}
