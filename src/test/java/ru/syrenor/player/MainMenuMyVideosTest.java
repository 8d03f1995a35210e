/*
 * Checks the my-videos screen. It is empty until an order is placed through the guide, then it
 * lists the ordered video. Choosing that video leads to a links screen, whose Download entry hands
 * the video's URL to platformRequest.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuMyVideosTest {

	@Test
	public void myVideosListTheOrderedVideosAndDownloadOne() throws Exception {
		// This is a one-element array so the anonymous service can read a flag the test flips
		// later. isPaid returns it for every login, so billing starts unpaid and becomes paid
		// right before the order.
		boolean[] paid = { false };
		PlayerCanvas c = Phone.signIn(new TvService(0) {
			protected boolean isPaid(String login) {
				return paid[0];
			}
		});
		Phone.mainMenu(3);
		Phone.await("my videos", () -> Strings.strings[49].equals(c.leftPanel.getTitle()));
		assertEquals(0, c.leftPanel.getItemCount());

		paid[0] = true; // order Good Morning in the guide
		Phone.mainMenu(1);
		Phone.await("the guide", () -> c.leftPanel == TVMIDlet.getGuideMenu());
		Phone.press(Phone.FIRE);
		Phone.await("the programmes", () -> "07:00 Good Morning".equals(c.leftPanel.getItem(0).label));
		Phone.press(Phone.FIRE);
		Phone.await("the videos", () -> c.leftPanel.getItem(0).label.startsWith("Good Morning, 12 May ("));
		Phone.press(Phone.FIRE);
		Phone.await("the order", () -> Strings.strings[22].equals(c.leftPanel.getTitle()));

		Phone.mainMenu(3);
		Phone.await("my videos", () -> Strings.strings[49].equals(c.leftPanel.getTitle()));
		assertEquals("Good Morning, 12 May", c.leftPanel.getItem(0).label);
		Phone.press(Phone.FIRE);
		// The wait also requires the animation to be over, so the label read and the key presses
		// that follow act on the finished screen.
		Phone.await("the links", () -> Strings.strings[27].equals(c.leftPanel.getTitle()) && !c.animating);
		assertEquals("Good Morning, 12 May", c.leftPanel.getItem(0).label);
		// Cleared so the assertion below sees only the request this Download causes.
		Phone.platformRequests.clear();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE); // Download
		Phone.await("the platform request", () -> !Phone.platformRequests.isEmpty());
		// The expected URL is built from the local service's actual port and carries the login as
		// a query parameter.
		assertEquals(Arrays.asList("http://127.0.0.1:" + Phone.service.getPort() + "/video/101/S1.3gp?login=demo"),
				Phone.platformRequests);
	}
}
