/*
 * Returns the midlet's PlayerCanvas to its left panel. Playback stops, the loading flag clears,
 * the left panel is laid out and shown with its title, the bottom panel and footer are removed,
 * and the canvas is repainted.
 */
package ru.syrenor.player.d.menu;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.actions.PanelTransition;
import ru.syrenor.player.ui2.ImageCache;
import ru.syrenor.player.ui2.LayoutOffsets;

/**
 * Returns the player canvas to the left panel view.
 */
public final class ScreenReset {

    public static void resetScreen() {
        TVMIDlet.getPlayerCanvas().releasePlayback();
        TVMIDlet.getPlayerCanvas().loading = false; 
        
        TVMIDlet.getLeftPanel().layout();

        TVMIDlet.getPlayerCanvas().subtitle = null;
        TVMIDlet.getPlayerCanvas().background = ImageCache.getInstance().getImage(0);
        TVMIDlet.getPlayerCanvas().leftPanel = TVMIDlet.getLeftPanel();
        TVMIDlet.getPlayerCanvas().mainMenu.setTitle(TVMIDlet.getLeftPanel().getTitle());
        TVMIDlet.getPlayerCanvas().bottomPanel = null;
        // Only the right panel is reachable through primary input; secondary input is left as it
        // was.
        TVMIDlet.getPlayerCanvas().primaryInput = new PanelTransition(TVMIDlet.getPlayerCanvas().rightPanel, null, LayoutOffsets.getHorizontalOffset());
        TVMIDlet.getPlayerCanvas().statusBar.setFooter(null);
        TVMIDlet.getPlayerCanvas().resetOverlays();
        TVMIDlet.getPlayerCanvas().repaint();
        // serviceRepaints blocks until the pending repaint is done, so the reset view is on screen
        // when this returns.
        TVMIDlet.getPlayerCanvas().serviceRepaints();
    }
}
