/*
 * Switches the main canvas to the guide menu. It releases video, shows the guide as the left panel
 * with the first cached image and its label, clears the subtitle, bottom panel and right status
 * label, and binds the left soft key to a NavigationAction built from the right panel.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Has no state check and always returns true. getGuideMenu must be non-null, since show is called
 * on it.
 */
public final class MainMenuAction implements Action {
	public final boolean execute() {
		TVMIDlet.getMainCanvas().releaseVideo();

	    TVMIDlet.getGuideMenu().show();

		TVMIDlet.getMainCanvas().subtitle = null;
		TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
		TVMIDlet.getMainCanvas().leftPanel = TVMIDlet.getGuideMenu();
		TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[10]);

		TVMIDlet.getMainCanvas().bottomPanel = null;
		TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
		getMainCanvas().
		rightPanel, null, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().statusBar.setRightLabel(null);

		TVMIDlet.getMainCanvas().stopMenus();
		TVMIDlet.getMainCanvas().repaint();
		// serviceRepaints blocks until the pending repaint has been processed, so the new layout
		// is drawn before execute returns.
		TVMIDlet.getMainCanvas().serviceRepaints();
		return true;
	}
}
