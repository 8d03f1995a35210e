/*
 * Runs one playback test per distribution name. Each run writes the name into TVMIDlet's private
 * static distribName and then watches channel 1. It checks which player-control class the playback
 * uses, that the video fills the full size, that playback goes on after a stall, and that a
 * segment whose player offers no video control still plays, takes a key and hands over to the
 * next.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.microedition.media.ClipVideoControl;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import ru.syrenor.player.device.player.DefaultPlayerControl;
import ru.syrenor.player.device.player.MotorolaPlayerControl;
import ru.syrenor.player.device.player.Nokia5thPlayerControl;
import ru.syrenor.player.device.player.SonyEricssonPlayerControl;
import ru.syrenor.player.device.player.StartFirstPlayer;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.ui.PlayerCanvas;

/**
 * Each distribution's player chain plays the channel at full size, and its waiter plays on after
 * the stream stalled.
 */
@RunWith(Parameterized.class)
public class PlayerChainsTest {

	/**
	 * Each row pairs a distribution name with the control class expected for it; the name also
	 * becomes the run's display name.
	 */
	@Parameters(name = "{0}")
	public static Object[][] chains() {
		return new Object[][] { { "default", DefaultPlayerControl.class },
				{ "samsung", DefaultPlayerControl.class }, { "motorola", MotorolaPlayerControl.class },
				{ "sony_ericsson", SonyEricssonPlayerControl.class }, { "nokia_3rd", StartFirstPlayer.class },
				{ "nokia_5th", Nokia5thPlayerControl.class } };
	}

	@Parameter(0)
	public String distribution;

	@Parameter(1)
	public Class<?> control;

	/**
	 * Runs once for the whole parameterized class, so all distributions share one signed-in,
	 * subscribed phone.
	 */
	@BeforeClass
	public static void subscribe() throws Exception {
		Watch.subscribeFirst();
	}

	@Test
	public void playsTwoSegmentsAndOnAfterAStall() throws Exception {
		Field name = TVMIDlet.class.getDeclaredField("distribName");
		name.setAccessible(true);
		// The field is static, hence the null target, and it is set before watching starts, since
		// the control class is checked right after the channel plays.
		name.set(null, distribution);
		Watch.watch();
		PlayerCanvas c = Watch.c;
		assertSame(control, c.playback.getClass());
		Phone.await("the video shown at full size", () -> {
			ClipVideoControl vc = (ClipVideoControl) c.videoView.videoControl;
			return vc.getDisplayMode() == VideoControl.USE_DIRECT_VIDEO && vc.isVisible()
					&& vc.getDisplayWidth() == TVMIDlet.getFullVideoWidth()
					&& vc.getDisplayHeight() == TVMIDlet.getFullVideoHeight();
		});
		// The stall itself does nothing; the nextSegment that follows shows that playback resumed
		// once the service answered again.
		Watch.stall(() -> null);
		Watch.nextSegment();
		// a segment without video plays, takes a key and hands over to the next one
		MediaItem next = (MediaItem) c.playback.getQueue().firstElement();
		// The queued item is changed before it starts, so it plays as a stream without video.
		next.player = withoutVideo(next.player);
		next.videoControl = null;
		Watch.nextSegment();
		assertSame(next, c.videoView);
		// A key is pressed while the video-less segment is showing; stop then still has to see
		// another segment start.
		Phone.press(Phone.UP);
		Watch.stop();
	}

	/** The clip's player, offering no video control, as the player of a stream without video. */
	private static Player withoutVideo(Player clip) {
		// The proxy implements only Player. getControl returns null, and every other call goes to
		// the clip. An exception the clip throws is unwrapped so callers see it rather than an
		// InvocationTargetException.
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getControl")) {
						return null;
					}
					try {
						return method.invoke(clip, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
