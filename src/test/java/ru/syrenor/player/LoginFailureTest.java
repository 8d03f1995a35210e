/*
 * Two failed sign-ins without remember. With the service stopped, the banner shows the network
 * error. With the service back, the wrong password shows the refusal text. After exit and a
 * restart, only the login field is refilled.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class LoginFailureTest {

	@Test
	public void noServiceThenAWrongPasswordWithoutRememberKeepsOnlyTheLogin() throws Exception {
		Phone.start(new TvService(0));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.service.stop();
		Phone.typeLogin("demo", "wrong");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the network error", () -> c.helpBanner.isVisible() && Phone.idle());
		assertEquals(Strings.strings[50] + ": " + Strings.strings[51], c.helpBanner.label + ": " + Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
		Phone.service.start();
		// Sets the proxy port to the port the restarted service now listens on.
		System.setProperty("http.proxyPort", String.valueOf(Phone.service.getPort()));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the refusal", () -> c.helpBanner.isVisible() && Phone.idle());
		assertEquals(Strings.strings[47], Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE); // Exit
		Phone.await("the exit", () -> Phone.destroyed(TVMIDlet.getInstance()));
		Phone.restart();
		assertEquals("demo", Phone.fieldText());
		// DOWN moves to the password field, which is empty because remember was off.
		Phone.press(Phone.DOWN);
		assertEquals("", Phone.fieldText());
	}
}
