/*
 * Goes through the registration screen field by field, first giving each field values its
 * validators refuse, then a valid one. The first submit is refused because the login is taken, so
 * the login is changed and the submit goes through. The new user then signs in with the password
 * from registration and gets the nick entered there.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class RegisterTest {

	@Test
	public void registrationRefusesBadFieldsAndATakenLoginThenAddsTheUser() throws Exception {
		Phone.start(new TvService(0));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE); // Register
		Phone.await("the registration screen", () -> Strings.strings[1].equals(c.menuBar.label));
		// Each refused value is paired with the index of the message expected for it; focus stays
		// on the same field, so the next call reopens it.
		refused("ab", 69);
		refused("a/b", 67);
		// Still on the login field after the refusals, so FIRE opens it for a valid value.
		Phone.press(Phone.FIRE);
		Phone.type("demo");
		Phone.press(Phone.DOWN);
		refused("pw", 70);
		refused("p w", 71);
		Phone.press(Phone.FIRE);
		Phone.type("secret");
		Phone.press(Phone.DOWN);
		refused(" al ", 72);
		Phone.press(Phone.FIRE);
		Phone.type("Alice B");
		Phone.press(Phone.RIGHT_SOFT);
		// Phone.idle also waits for the register request's thread to end, so the banner read is
		// the service's final answer.
		Phone.await("the refusal", () -> c.helpBanner.isVisible() && Phone.idle());
		assertEquals(Strings.strings[8] + " The login demo is already taken.", Phone.bannerText());
		assertEquals(Strings.strings[1], c.menuBar.label);

		Phone.press(Phone.FIRE); // closes the banner
		// Two presses up move focus from the nick field back to the login field.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.type("alice");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the login screen", () -> Strings.strings[0].equals(c.menuBar.label) && Phone.idle());
		// Asked of the service directly, so the registration is known to have reached it and not
		// only the screen.
		assertTrue(Phone.service.isRegistered("alice"));
		Phone.typeLogin("alice", "secret");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the country list", () -> Strings.strings[57].equals(c.menuBar.label));
		// The nick typed at registration comes back as the signed-in user's nick.
		assertEquals("Alice B", TVMIDlet.getCredentials().nick);
	}

	/** Types a value the focused field's validators refuse: their banner, and the field emptied. */
	private static void refused(String value, int message) throws Exception {
		Phone.press(Phone.FIRE);
		Phone.type(value);
		assertTrue(TVMIDlet.getMainCanvas().helpBanner.isVisible());
		// The banner's title and text are joined with ': ' so one assertion compares both.
		assertEquals(Strings.strings[50] + ": " + Strings.strings[message],
				TVMIDlet.getMainCanvas().helpBanner.label + ": " + Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
	}
}
