package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class LoginTest {

	@Test
	public void firstLoginChoosesTheOperatorAndShowsTheAccount() throws Exception {
		Phone.start(new TvService(0));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.press(Phone.FIRE);
		Phone.type("demo");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type("demo");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("the country list", () -> Strings.strings[57].equals(c.overlay.label));
		Phone.press(Phone.FIRE);
		Phone.await("the operator list", () -> Strings.strings[58].equals(c.overlay.label));
		Phone.press(Phone.FIRE);
		Phone.await("the main screen", () -> "main".equals(c.menuTop.getTitle()) && c.menuTop.isVisible());
		assertEquals(Strings.strings[33] + " Demo", ((LabelItem) c.menuTop.getItem(0)).label);
		assertEquals(Strings.strings[24] + " 100", ((LabelItem) c.menuTop.getItem(1)).label);
	}
}
