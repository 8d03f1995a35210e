/*
 * With every login paid, subscribes to the first channel and starts the video. It then picks
 * main-menu row 7 and checks that the midlet is no longer current, the playback is cleared and
 * stopped, and another displayable is shown.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.ui.PlayerCanvas;
import tvservice.TvService;

public class MainMenuExitTest {

	@Test
	public void exitReleasesTheVideoAndEndsTheMidlet() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0) {
			protected boolean isPaid(String login) {
				return true;
			}
		});
		Phone.mainMenu(0);
		Phone.await("the channels", () -> c.leftPanel == TVMIDlet.getChannelMenu());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE); // Subscribe
		Phone.await("the subscription", () -> c.rightInput instanceof ru.syrenor.player.action.StartSessionCommand);
		Phone.press(Phone.RIGHT_SOFT); // Watch
		Phone.await("the video", () -> c.videoView != null && c.videoView.player.getState() == Player.STARTED);
		// Kept because c.playback is expected to be null after the exit.
		PlayerControl playback = c.playback;

		Phone.mainMenu(7);
		Phone.await("the end", () -> MIDletBridge.getCurrentMIDlet() != TVMIDlet.getInstance());
		assertNull(c.playback);
		assertTrue(playback.isStopped());
		assertNotSame(c, Phone.current());
	}
}
