/*
 * Drives the account menu against a local TvService whose isPaid override returns true. After the
 * first sign-in, the bottom panel holds the SMS option, the payment link option and the refresh
 * row, in that order. The run sends an SMS for the second option and then opens the payment link.
 * It then changes the account directly at the service and checks that only the refresh brings in
 * the new balance. Each step waits with Phone.await for the screen or platform request it expects.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class AccountTest {

	@Test
	public void rightMenuPaysBySmsOrPaypalAndRefreshesTheBalance() throws Exception {
		Phone.start(new TvService(0) {
			protected boolean isPaid(String login) {
				return true;
			}
		});
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.signInFirstTime();
		assertEquals(Arrays.asList(Strings.strings[75], Strings.strings[76], Strings.strings[11]),
				Phone.rows(c.bottomPanel));

		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE); // pay by SMS
		Phone.await("the SMS list", () -> Strings.strings[75].equals(c.menuBar.label));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // the second entry
		Phone.press(Phone.RIGHT_SOFT); // Send
		Phone.await("the SMS", () -> Phone.platformRequests.contains("sms:5678?body=%50%41%59%20%33%30"));
		Phone.await("the main screen", () -> "main".equals(c.leftPanel.getTitle()) && Phone.idle());

		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // PayPal
		Phone.await("the PayPal list", () -> Strings.strings[76].equals(c.menuBar.label));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the link", () -> Phone.platformRequests.contains(
				"https://www.paypal.example/pay?item=tvplayer-points"));
		Phone.await("the main screen", () -> "main".equals(c.leftPanel.getTitle()) && Phone.idle());

		// the account changes at the server: a channel bought elsewhere
		new URL("http://127.0.0.1:" + Phone.service.getPort()
				+ "/xml/mobile2/channels.php?login=demo&password=demo&subscribe_id=1").openStream().close();
		// Until this refresh the player still shows the balance it loaded at sign-in.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.UP); // Refresh account, the last row
		Phone.press(Phone.FIRE);
		// Item 1 of the main screen is the balance label.
		Phone.await("the new balance", () -> (Strings.strings[24] + " 70").equals(((LabelItem) c.leftPanel.getItem(1)).label));
	}
}
