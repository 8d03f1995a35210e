/*
 * Opens the news from main-menu row 6 twice on one signed-in phone. The first time the help banner
 * shows the service's news text. After the service's news list is emptied through reflection, the
 * banner shows the no-news message instead.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuNewsTest {

	/**
	 * Opens the news and waits for the banner and for the end of the animation. It then checks the
	 * banner's title and wrapped text, and closes the banner so the next call starts from the main
	 * screen again.
	 */
	private static void news(PlayerCanvas c, String expected) throws Exception {
		Phone.mainMenu(6);
		Phone.await("the news", () -> c.helpBanner.isVisible() && !c.animating);
		assertEquals(Strings.strings[73], c.helpBanner.label);
		assertEquals(expected, Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
	}

	@Test
	public void newsShowsTheCurrentNewsOrSaysThereIsNone() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		news(c, "Welcome to TV Player: three channels are on air.");

		// the same service, now without news
		Field data = TvService.class.getDeclaredField("data");
		data.setAccessible(true);
		Object d = data.get(Phone.service);
		Field news = d.getClass().getDeclaredField("news");
		news.setAccessible(true);
		// The list is cleared while holding the service's data object as a lock, the same monitor
		// the service can synchronize on while reading it.
		synchronized (d) {
			((List<?>) news.get(d)).clear();
		}
		news(c, Strings.strings[74]);
	}
}
