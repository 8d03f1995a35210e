package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Has no state check and always returns true. getDateMenu must be non-null, since show is called
 * on it.
 */
public final class MainMenuAction implements Action {
	public final boolean execute() {
		TVMIDlet.getMainCanvas().releaseVideo();

	    TVMIDlet.getDateMenu().show();

		TVMIDlet.getMainCanvas().helpPanel = null;
		TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
		TVMIDlet.getMainCanvas().menuTop = TVMIDlet.getDateMenu();
		TVMIDlet.getMainCanvas().overlay.setLabel(Strings.strings[10]);

		TVMIDlet.getMainCanvas().menuRight = null;
		TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
		getMainCanvas().
		menuLeft, null, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().controls.setRightLabel(null);

		TVMIDlet.getMainCanvas().stopMenus();
		TVMIDlet.getMainCanvas().repaint();
		TVMIDlet.getMainCanvas().serviceRepaints();
		return true;
	}
}
