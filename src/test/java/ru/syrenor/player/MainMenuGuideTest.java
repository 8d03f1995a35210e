/*
 * Opens the guide from main-menu row 1 and checks that a channel row's action carries today's date
 * in yyyyMMdd form. It picks News 24 to list that day's programmes as "time title" rows, then
 * opens World Report's videos. Ordering is refused, and two Backs return through the same
 * programme list to the guide.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuGuideTest {

	@Test
	public void guideListsTheDaysProgrammesAndTheirVideosAndRefusesTheUnpaidOrder() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		Phone.mainMenu(1);
		Phone.settled();
		assertSame(TVMIDlet.getGuideMenu(), c.leftPanel);
		assertEquals(Strings.strings[10], c.menuBar.label);
		// The action's date is private and read through reflection.
		Object task = ((TextListItem) c.leftPanel.getItem(2)).getAction();
		java.lang.reflect.Field date = task.getClass().getDeclaredField("date");
		date.setAccessible(true);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), date.get(task));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // News 24
		Phone.await("the programmes", () -> "09:00 News at Nine".equals(c.leftPanel.getItem(0).label));
		PagedList programmes = c.leftPanel;
		// A separator follows every row, so index 2 holds the second programme.
		assertEquals("18:00 World Report", programmes.getItem(2).label);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // World Report
		Phone.await("the videos", () -> c.leftPanel != programmes && !c.animating);
		// Each video row reads as title, count and the word at strings index 52.
		assertEquals("World Report (3 " + Strings.strings[52] + ")", c.leftPanel.getItem(0).label);
		assertEquals("News at Nine (2 " + Strings.strings[52] + ")", c.leftPanel.getItem(2).label);
		Phone.press(Phone.FIRE); // order World Report
		Phone.await("the refusal", () -> c.helpBanner.isVisible() && !c.animating);
		assertEquals("The payment did not go through: \"World Report\" is not ordered.", Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
		Phone.press(Phone.RIGHT_SOFT); // Back
		// Compared by identity, so Back must restore the same list object, not a reloaded one.
		Phone.await("the programmes again", () -> c.leftPanel == programmes);
		Phone.press(Phone.RIGHT_SOFT); // Back
		Phone.await("the guide again", () -> c.leftPanel == TVMIDlet.getGuideMenu());
	}
}
