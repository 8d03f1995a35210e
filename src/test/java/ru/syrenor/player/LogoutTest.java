/*
 * A refused login with remember ticked still writes the login record. The run then writes a
 * provider record and saves and loads language "02", as an earlier run would have. Clear in the
 * left menu must remove all three records, set the language back to "01", empty both fields and
 * untick remember. Exit then ends the midlet.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import ru.syrenor.player.screens.ServerSettingsScreen;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class LogoutTest {

	@Test
	public void clearForgetsTheStoredLoginProviderAndLanguageAndExitEnds() throws Exception {
		Phone.start(new TvService(0));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		// Read before the language switch, so the later equality shows that Clear brings back the
		// "01" strings.
		String title = Strings.strings[0];
		Phone.typeLogin("demo", "wrong");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // remember
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the refusal", () -> c.helpBanner.isVisible() && Phone.idle());
		// The first UTF in the record is the password, so it holds the refused one.
		assertEquals("wrong", Phone.record("tv-login").readUTF());
		// an earlier run chose the operator, and English in the settings
		ByteArrayOutputStream provider = new ByteArrayOutputStream();
		// Written in the writeUTF form the player reads back from "provider-id".
		new DataOutputStream(provider).writeUTF("1");
		RecordStore store = RecordStore.openRecordStore("provider-id", true);
		store.addRecord(provider.toByteArray(), 0, provider.size());
		store.closeRecordStore();
		TVMIDlet.setLangId("02");
		TVMIDlet.saveLangId("02");
		TVMIDlet.getInstance().getLocalizer().loadStrings("02");

		Phone.press(Phone.FIRE); // closes the banner
		// Kept so the wait can tell when the login screen replaces the menu panel.
		PagedList menu = c.rightPanel;
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // Clear
		Phone.await("the login screen again", () -> c.rightPanel != menu);
		assertEquals(title, c.menuBar.label);
		assertEquals("01", TVMIDlet.getLangId());
		assertNull(Phone.record("tv-login"));
		assertNull(Phone.record("provider-id"));
		assertNull(Phone.record("tv-lang"));
		assertEquals("", ServerSettingsScreen.loginField.getText() + ServerSettingsScreen.passwordField.getText());
		assertFalse(ServerSettingsScreen.rememberOption.getItem(0).enabled);

		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.UP); // Exit, the last row
		Phone.press(Phone.FIRE);
		Phone.await("the exit", () -> Phone.destroyed(TVMIDlet.getInstance()));
	}
}
