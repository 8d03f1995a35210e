package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import ru.syrenor.player.screens.ServerSettingsScreen;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;

public class StartTest {

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		Phone.start();
		PlayerCanvas canvas = TVMIDlet.getMainCanvas();
		assertSame(TVMIDlet.getLoginMenu(), canvas.leftPanel);
		assertSame(ServerSettingsScreen.loginField, canvas.leftPanel.getItem(0));
		assertSame(ServerSettingsScreen.passwordField, canvas.leftPanel.getItem(1));
		assertEquals(Strings.strings[2], ServerSettingsScreen.loginField.label);
		assertEquals(Strings.strings[3], ServerSettingsScreen.passwordField.label);
		// no language was saved yet: the start read the language store and closed it, so Clear can delete it
		RecordStore.deleteRecordStore("tv-lang");
	}
}
