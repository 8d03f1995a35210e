package ru.syrenor.player;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.Test;

import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;
import tvservice.TvService;

public class MainMenuNewsTest {

	private static void news(PlayerCanvas c, String expected) throws Exception {
		Phone.mainMenu(6);
		Phone.await("the news", () -> c.helpBanner.isSelected() && !c.animating);
		assertEquals(Strings.strings[73], c.helpBanner.label);
		assertEquals(expected, Phone.bannerText());
		Phone.press(Phone.FIRE); // closes the banner
	}

	@Test
	public void newsShowsTheCurrentNewsOrSaysThereIsNone() throws Exception {
		PlayerCanvas c = Phone.signIn(new TvService(0));
		news(c, "Welcome to TV Player: three channels are on air.");

		// the same service, now without news
		File file = File.createTempFile("tvservice", ".data");
		Files.write(file.toPath(), Files.readAllLines(Paths.get(TvService.DEFAULT_DATA_FILE)).stream()
				.filter(l -> !l.startsWith("news|")).collect(Collectors.toList()));
		int port = Phone.service.getPort();
		Phone.service.stop();
		new TvService(port, file.getPath(), 1000).start();
		news(c, Strings.strings[74]);
	}
}
