/*
 * Opens the feedback form from main-menu row 5 and submits it empty, with only a phone, and with a
 * phone and text, checking the banner each time. It checks that the service stored the message
 * with no email. A second message is then sent to a socket that never answers, and the keys must
 * keep working until its failure shows the network error.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.Feedback;
import tvservice.TvService;

public class MainMenuFeedbackTest {

	/** Sends and waits for the banner; returns its title and text. */
	private static String send(PlayerCanvas c) throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the banner", () -> c.helpBanner.isVisible() && !c.animating);
		String shown = c.helpBanner.label + ": " + Phone.bannerText();
		Phone.press(Phone.FIRE); // closes the banner
		return shown;
	}

	@Test
	public void feedbackChecksTheFieldsAndSendsTheMessage() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		Phone.mainMenu(5);
		Phone.await("the feedback form", () -> c.leftPanel == TVMIDlet.getFeedbackMenu());
		assertEquals(Strings.strings[50] + ": " + Strings.strings[64], send(c));
		Phone.press(Phone.FIRE);
		Phone.type("+7 900 123");
		assertEquals(Strings.strings[50] + ": " + Strings.strings[68], send(c));
		// The fields run phone, email, text, so two DOWNs skip the email.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type("Works fine & fast");
		assertEquals(Strings.strings[62] + ": " + Strings.strings[78], send(c));
		assertEquals("main", c.leftPanel.getTitle());
		Feedback sent = Phone.service.getFeedback().get(0);
		// The email was never typed, so it arrives as null.
		assertEquals("demo|Works fine & fast|+7 900 123|null",
				sent.login + "|" + sent.text + "|" + sent.phone + "|" + sent.email);

		Phone.mainMenu(5); // the form is empty again
		Phone.await("the feedback form", () -> c.leftPanel == TVMIDlet.getFeedbackMenu());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type("a@b.example");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type("Again");
		// a service that never answers: the key does not wait for it, and its failure shows the banner
		java.net.ServerSocket silent = new java.net.ServerSocket(0);
		// The ServerSocket never accepts, so the connection waits in its backlog without a reply.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		Phone.press(Phone.RIGHT_SOFT);
		// settled returning true shows the key was handled while the request was still pending.
		assertTrue("the keys are handled while the request waits", Phone.settled());
		// Closing the socket makes the pending request fail, which leads to the banner below.
		silent.close();
		Phone.await("the banner", () -> c.helpBanner.isVisible() && !c.animating);
		assertEquals(Strings.strings[50] + ": " + Strings.strings[51], c.helpBanner.label + ": " + Phone.bannerText());
		Phone.press(Phone.FIRE);
		Phone.mainMenu(0); // the phone still answers the keys
		Phone.await("the channels", () -> c.leftPanel == TVMIDlet.getChannelMenu());
	}
}
