/*
 * With the data file's version line replaced so both version fields are 1.1.0, signing in stops at
 * a version screen whose right panel has two rows. The left soft key and FIRE then end the MIDlet
 * and hand the update link to platformRequest.
 */
package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class RequiredUpdateTest {

	@Test
	public void requiredVersionHasNoContinueAndUpdateOpensTheLinkAndExits() throws Exception {
		Phone.start(new TvService(0, Phone.dataWith("version\\|.*",
				"version|1.1.0|1.1.0|http://www.media-portal.example/tv.jad|Please update."), 1000));
		PlayerCanvas c = TVMIDlet.getMainCanvas();
		Phone.typeLogin("demo", "demo");
		Phone.press(Phone.RIGHT_SOFT);
		// idle waits for the version request's thread to end, so the panels are complete when the
		// rows are read.
		Phone.await("the version screen", () -> "1.1.0".equals(c.menuBar.label) && Phone.idle());
		assertEquals(Arrays.asList(Strings.strings[66], Strings.strings[5]), Phone.rows(c.rightPanel));
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE);
		// Both the exit and the platformRequest message are waited for, each with its own
		// 10-second limit.
		Phone.await("the exit", () -> Phone.destroyed(TVMIDlet.getInstance()));
		Phone.await("the link", () -> Phone.platformRequests.contains("http://www.media-portal.example/tv.jad"));
	}
}
