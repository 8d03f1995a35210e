/*
 * Signs demo in and opens the channel list from the main menu. It then chooses main-menu row 4 and
 * checks that the left panel again shows the account rows and the status bar's right label.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuMainScreenTest {

	@Test
	public void mainScreenEntryShowsTheAccountAgain() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		Phone.mainMenu(0);
		Phone.await("the channels", () -> c.leftPanel == TVMIDlet.getChannelMenu());
		Phone.mainMenu(4);
		// Waits until the display has run the key events, so the rows below are read only after
		// the screen has switched.
		Phone.settled();
		assertEquals(Strings.strings[33] + " Demo", c.leftPanel.getItem(0).label);
		assertEquals(Strings.strings[24] + " 100", c.leftPanel.getItem(1).label);
		assertEquals(Strings.strings[56], c.statusBar.getRightLabel());
	}
}
