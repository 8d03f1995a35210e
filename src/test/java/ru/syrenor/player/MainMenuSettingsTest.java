/*
 * Saves the settings twice. With the language unchanged, the main screen keeps its Russian label.
 * After English is chosen, the screens are rebuilt in English. The MIDlet then exits and starts
 * again with freshly loaded classes, and reflection on the new class shows the stored language id
 * and an English main menu.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import tvservice.TvService;

public class MainMenuSettingsTest {

	@Test
	public void settingsSaveTheLanguageAndAChangedOneReloadsTheScreens() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		Phone.mainMenu(2);
		Phone.await("the settings", () -> c.leftPanel == TVMIDlet.getSettingsMenu());
		Phone.press(Phone.RIGHT_SOFT); // Save, language unchanged
		// The save is handled before the label is read, since nothing else signals that it
		// finished.
		Phone.settled();
		assertEquals("Ник: Demo", c.leftPanel.getItem(0).label);

		Phone.mainMenu(2);
		Phone.await("the settings", () -> c.leftPanel == TVMIDlet.getSettingsMenu());
		Phone.press(Phone.UP); // to the language list, on English
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT); // Save
		Phone.await("the main screen in English", () -> c.leftPanel.isVisible() && "Nick: Demo".equals(c.leftPanel.getItem(0).label));
		assertEquals("Channels", TVMIDlet.getMainMenu().getItem(0).label);
		Phone.press(Phone.FIRE); // closes the news banner
		Phone.mainMenu(0);
		Phone.settled();
		assertEquals("Channels", c.menuBar.label);

		Phone.mainMenu(7); // Exit
		Phone.await("the exit", () -> Phone.destroyed(TVMIDlet.getInstance()));
		Class<?> later = Phone.restart().getClass(); // the next start reads the stored language
		// The restarted program is reached only by reflection, because TVMIDlet as referenced here
		// is the first run's class with the first run's statics.
		Phone.await("its main menu", () -> later.getMethod("getMainMenu").invoke(null) != null);
		// The restarted program must have read 02 as its language id, the value stored after
		// English was chosen.
		assertEquals("02", later.getMethod("getLangId").invoke(null));
		Object menu = later.getMethod("getMainMenu").invoke(null);
		Object channels = menu.getClass().getMethod("getItem", int.class).invoke(menu, 0);
		assertEquals("Channels", channels.getClass().getField("label").get(channels));
	}
}
