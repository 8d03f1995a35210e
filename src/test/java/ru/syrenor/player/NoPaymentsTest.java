/*
 * Runs the service on a copy of its data with every sms or paypal line blanked, then signs in. It
 * checks that the payment panel has just two rows, and that the SMS screen then has no left panel,
 * no input field and no right soft-key label.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class NoPaymentsTest {

	@Test
	public void withoutPaymentEntriesThereIsNoPaypalRowAndNoSend() throws Exception {
		// dataWith blanks every line whose whole text matches the pattern, in a copy under target
		// that the service is given instead of its default data.
		Phone.start(new TvService(0, Phone.dataWith("(sms|paypal)\\|.*", ""), 1000));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.signInFirstTime();
		assertEquals(Arrays.asList(Strings.strings[75], Strings.strings[11]), Phone.rows(c.bottomPanel));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE); // pay by SMS
		Phone.await("the SMS screen", () -> Strings.strings[75].equals(c.menuBar.label));
		assertNull(c.leftPanel);
		assertNull(c.rightInput);
		assertNull(c.statusBar.getRightLabel());
	}
}
