/*
 * Shows the settings menu on the shared PlayerCanvas. The panel, holding a network choice list and
 * a language choice list, is built only on the first call and cached through TVMIDlet.setMainMenu.
 * Each call then stops playback and repoints the canvas background, panels, title, input
 * transitions and footer to this menu before repainting.
 */
package ru.syrenor.player.d.menu;

import java.util.Vector;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.actions.ChoiceSelectionListener;
import ru.syrenor.player.actions.MidletTransition;
import ru.syrenor.player.actions.PanelTransition;
import ru.syrenor.player.media.control.PlaybackTask;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.panels.InfoPanel;
import ru.syrenor.player.ui.items.ChoiceList;
import ru.syrenor.player.ui.items.ListEntry;
import ru.syrenor.player.ui.items.Separator;
import ru.syrenor.player.ui.items.TextBlock;
import ru.syrenor.player.ui2.ImageCache;
import ru.syrenor.player.ui2.LayoutOffsets;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Builds and shows the settings menu.
 */
public final class MainMenuBuilder {
    
    /**
     * Labels for the network entries after the first; refilled on every call but only read while
     * the panel is built.
     */
    private static Vector menuItems = new Vector();
    /** Values of the network entries that follow the first one. */
    private static int[] menuLevels = {2, 3, 4, 5};
    
    
        /**
         * Because the cached panel is reused, its labels come from the first build.
         */
        public static void showMainMenu(TVMIDlet midlet) {
        menuItems.removeAllElements();
        menuItems.addElement(LocaleStrings.menuStrings[38]);
        menuItems.addElement(LocaleStrings.menuStrings[39]);
        menuItems.addElement(LocaleStrings.menuStrings[40]);
        menuItems.addElement("3G");
        PlayerCanvas canvas = TVMIDlet.getPlayerCanvas();
        canvas.releasePlayback();
        if (TVMIDlet.getMainMenu() == null){
            // The panel height is the canvas height minus the status bar and menu bar heights.
            InfoPanel mainMenu = new InfoPanel(canvas.height - canvas.statusBar.getContentHeight() - canvas.mainMenu.getContentHeight(), "Menu", 0);
            mainMenu.addItem(new TextBlock(LocaleStrings.menuStrings[32], 5, 16777215, 1));
            mainMenu.addItem(new Separator(0, 16777215, -1));

            ChoiceList cl = new ChoiceList(0);
            cl.setListener(new ChoiceSelectionListener(cl));
            cl.addEntry(new ListEntry(LocaleStrings.menuStrings[37], new Integer(1)));
            // Adds getDefaultPriority() - 1 more entries; with priority 3, labels 0 and 1 get
            // values 2 and 3. The priority must be at most 5 for menuItems and menuLevels to hold
            // enough elements.
            for (int i = 0; i < PlaybackTask.getDefaultPriority() - 1; i++) {
                cl.addEntry(new ListEntry((String) menuItems.elementAt(i), new Integer(menuLevels[i])));
            }
            // Mark the currently selected network
            for (int i = 0; i < cl.getEntryCount(); i++) {
                ListEntry entry = cl.getEntry(i);
                // Integer.equals matches only another Integer of the same value, so the selected
                // network must be an Integer; if nothing matches, no entry is marked.
                if (entry.value.equals(TVMIDlet.getSelectedNetwork())) {
                    cl.toggleEntryAt(i);
                    break;
                }
            }
            mainMenu.addItem(cl);

            mainMenu.addItem(new TextBlock(LocaleStrings.menuStrings[19], 0, 16777215, 1));
            mainMenu.addItem(new Separator(0, 16777215, -1));

            cl = new ChoiceList(0);
            cl.setListener(new ChoiceSelectionListener(cl));
            // Language values are the strings "01" and "02", compared with equals against the
            // selected language.
            cl.addEntry(new ListEntry(LocaleStrings.menuStrings[35], "01"));
            cl.addEntry(new ListEntry(LocaleStrings.menuStrings[36], "02"));
            // Mark the currently selected language
            for (int i = 0; i < cl.getEntryCount(); i++) {
                ListEntry entry = cl.getEntry(i);
                if (entry.value.equals(TVMIDlet.getSelectedLanguage())) {
                    cl.toggleEntryAt(i);
                    break;
                }
            }
            mainMenu.addItem(cl);
            // Layout runs once, after all items are added.
            mainMenu.layout();
            TVMIDlet.setMainMenu(mainMenu);
        }
        canvas.subtitle = null;

        canvas.background = ImageCache.getInstance().getImage(0);
        canvas.leftPanel = TVMIDlet.getMainMenu();
        canvas.mainMenu.setTitle(LocaleStrings.menuStrings[13]);
        canvas.bottomPanel = null;
        // The primary input moves to the right panel on the horizontal offset; the secondary input
        // is a MidletTransition on the vertical offset.
        canvas.primaryInput = new PanelTransition(canvas.rightPanel, null, LayoutOffsets.getHorizontalOffset());
        canvas.secondaryInput = new MidletTransition(LayoutOffsets.getVerticalOffset(), midlet);
        canvas.statusBar.setFooter(LocaleStrings.menuStrings[41]);
        canvas.resetOverlays();
        canvas.repaint();
    }
}
