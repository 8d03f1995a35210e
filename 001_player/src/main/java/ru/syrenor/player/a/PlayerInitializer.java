/*
 * Resets the shared canvas to its starting screen when run as an item action. It releases
 * playback, clears the subtitle and bottom panel, reattaches the left panel and the first cached
 * image as background, installs a new input panel next to the right panel, and clears the status
 * and overlays.
 */
package ru.syrenor.player.a;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.ui2.ImageCache;
import ru.syrenor.player.ui2.LayoutOffsets;
import ru.syrenor.player.ui2.Texts;

public final class PlayerInitializer implements ItemListener {

	public final boolean execute() {

		TVMIDlet.getCanvas().releasePlayback();
		TVMIDlet.getLeftPanel().refresh();
		TVMIDlet.getCanvas().subtitle = null;
		TVMIDlet.getCanvas().background = ImageCache.getInstance().getImage(0);
        TVMIDlet.getCanvas().leftPanel = TVMIDlet.getLeftPanel();
		TVMIDlet.getCanvas().mainMenu.setTitle(Texts.menuStrings[10]);
        TVMIDlet.getCanvas().bottomPanel = null;
		TVMIDlet.getCanvas().primaryInput = new InputPanel(
				TVMIDlet.getCanvas().rightPanel, null, 
				LayoutOffsets.getHorizontalOffset());
		TVMIDlet.getCanvas().statusBar.setStatus(null);
		TVMIDlet.getCanvas().resetOverlays();
		// serviceRepaints makes the repaint finish before execute returns true.
		TVMIDlet.getCanvas().repaint();
		TVMIDlet.getCanvas().serviceRepaints();

		return true;
		
	}
	
}
