/*
 * Moves channel 1, the favourite, after channel 3 in a copy of the service data, then checks that
 * the channel menu still lists it first and in bold. A long bold row is painted into a Graphics
 * stub to check that wrapped lines are one font height apart. Opening the channel shows its price
 * and the balance. Subscribe is refused because the default service is unpaid, and Back returns to
 * the same channel menu.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuChannelsTest {

	@Test
	public void channelsListTheFavouriteFirstAndRefuseTheUnpaidSubscription() throws Exception {
		// the favourite channel (Favorite-ID 1) is listed last by the service
		List<String> data = new ArrayList<String>(Files.readAllLines(Paths.get(TvService.DEFAULT_DATA_FILE)));
		String first = data.stream().filter(l -> l.startsWith("channel|1|")).findFirst().get();
		data.remove(first);
		// indexOf runs on the list after the removal, so +1 puts channel 1 directly after channel
		// 3.
		data.add(data.indexOf(data.stream().filter(l -> l.startsWith("channel|3|")).findFirst().get()) + 1, first);
		File file = File.createTempFile("tvservice", ".data");
		Files.write(file.toPath(), data);
		PlayerCanvas c = Phone.signIn(new TvService(0, file.getPath(), 1000));
		Phone.mainMenu(0);
		Phone.await("the channels", () -> c.leftPanel == TVMIDlet.getChannelMenu());
		TextListItem favourite = (TextListItem) c.leftPanel.getItem(0);
		assertEquals("First Channel", favourite.label);
		assertEquals("News 24", c.leftPanel.getItem(2).label);
		// The flag is private and read through reflection.
		java.lang.reflect.Field bold = TextListItem.class.getDeclaredField("bold");
		bold.setAccessible(true);
		assertTrue((Boolean) bold.get(favourite));
		// a favourite whose name wraps: its bold lines lie one bold line apart
		TextListItem row = new TextListItem("The First Channel of the whole country, in every home", 5, 16777215, 16750848, -1, -1, false);
		row.setBold(true);
		List<Integer> lines = new ArrayList<Integer>();
		// A one-element array lets the anonymous Graphics store the font, since it can only
		// capture effectively final locals.
		javax.microedition.lcdui.Font[] font = new javax.microedition.lcdui.Font[1];
		// The stub only records each drawString y and the last font set.
		row.paint(new javax.microedition.lcdui.Graphics() {
			public void setFont(javax.microedition.lcdui.Font f) { font[0] = f; }
			public void setColor(int color) { }
			public void drawString(String s, int x, int y, int anchor) { lines.add(y); }
		}, 0, 0);
		assertTrue(lines.size() > 1);
		// The gap between the first two lines must equal the height of the font the row set, the
		// bold one.
		assertEquals(font[0].getHeight(), lines.get(1) - lines.get(0));

		Phone.press(Phone.FIRE);
		Phone.settled();
		assertEquals(Strings.strings[42], c.menuBar.label);
		// Item 2 carries the price and item 3 the balance.
		assertEquals(Strings.strings[43] + " 30", ((LabelItem) c.leftPanel.getItem(2)).label);
		assertEquals(Strings.strings[24] + " 100", ((LabelItem) c.leftPanel.getItem(3)).label);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE); // Subscribe
		Phone.await("the refusal", () -> c.helpBanner.isVisible() && !c.animating);
		assertEquals("The payment did not go through: channel First Channel is not subscribed.", Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE); // Back
		Phone.settled();
		assertSame(TVMIDlet.getChannelMenu(), c.leftPanel);
		assertEquals(Strings.strings[9], c.menuBar.label);
	}
}
