/*
 * First sign-in with remember ticked goes through the country list and the operator list to the
 * main screen. The run then checks the greeting, balance, catalog size, channel count, news banner
 * and the two stored records. The service data gives the demo user a password containing '&', so
 * every request must encode it. After exit and restart, both fields come back from the store, and
 * the stored operator lets the login go straight to the main screen.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class LoginTest {

	@Test
	public void firstLoginChoosesTheOperatorAndALaterStartFillsTheFields() throws Exception {
		// a password with '&': every request carrying it must encode it
		Phone.start(new TvService(0, Phone.dataWith("user\\|demo\\|.*", "user|demo|de&mo|Demo|100"),
				TvService.DEFAULT_CLIP_MILLIS));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.typeLogin("demo", "de&mo");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // remember
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the country list", () -> Strings.strings[57].equals(c.menuBar.label) && Phone.idle());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // Ukraine
		Phone.await("the operator list", () -> Strings.strings[58].equals(c.menuBar.label) && Phone.idle());
		assertTrue("the soft key bar, with Back", c.statusBar.isVisible());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // Carpathian Cell, operator 4
		Phone.await("the main screen", () -> "main".equals(c.leftPanel.getTitle()) && Phone.idle());
		assertEquals(Strings.strings[79] + ": 1.0.0", c.menuBar.label);
		assertEquals(Strings.strings[33] + " Demo", ((LabelItem) c.leftPanel.getItem(0)).label);
		assertEquals(Strings.strings[24] + " 100", ((LabelItem) c.leftPanel.getItem(1)).label);
		// SetupRequest fills catalog.items from the setup's "sms" children, so this counts the SMS
		// options the service offered.
		assertEquals(2, TVMIDlet.getCatalog().items.size());
		assertEquals(3, TVMIDlet.getChannels().size());
		assertEquals("Welcome to TV Player: three channels are on air.", Phone.bannerText());
		// The record holds the password, then the login, then the remember flag, which is the
		// order these reads follow.
		DataInputStream login = Phone.record("tv-login");
		assertEquals("de&mo demo true", login.readUTF() + " " + login.readUTF() + " " + login.readBoolean());
		// The chosen operator is stored as one UTF string.
		assertEquals("4", Phone.record("provider-id").readUTF());

		Phone.press(Phone.FIRE); // closes the news
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP); // Exit, the last row of the main menu
		Phone.press(Phone.FIRE);
		Phone.await("the exit", () -> Phone.destroyed(TVMIDlet.getInstance()));
		Phone.restart();
		assertEquals("demo", Phone.fieldText());
		Phone.press(Phone.DOWN);
		assertEquals("de&mo", Phone.fieldText());
		Phone.press(Phone.RIGHT_SOFT); // the operator is remembered: no country list
		// c belongs to the run that exited, so the check reads the current canvas of the new run
		// through reflection.
		Object later = Phone.current();
		Phone.await("the main screen", () -> {
			Object top = later.getClass().getField("leftPanel").get(later);
			return "main".equals(top.getClass().getMethod("getTitle").invoke(top));
		});
	}
}
