/*
 * Stops any playing video, then builds the PayPal menu on first use: a paged list holding one
 * option list of the catalog's links and a separator, stored through TVMIDlet.setPaypalMenu. It
 * then sets up the shared main canvas. It clears the subtitle and bottom panel, sets background
 * image 0 and puts the stored menu in the left panel. It binds the left soft key to a
 * NavigationAction for the right panel.
 */
package ru.syrenor.player.action;

import java.util.Vector;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Catalog;
import ru.syrenor.player.data.KeyValue;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Has no state check: shows the PayPal menu that lists the catalog's payment links by label; the
 * right soft key opens the selected link.
 */
public final class MenuScreenAction implements Action {
	private TVMIDlet midlet;

	public MenuScreenAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        TVMIDlet.getMainCanvas().releaseVideo();
        // the PayPal menu is built once and kept only when it has entries
        if (TVMIDlet.getPaypalMenu() == null) {
            // The list fills the space between the status and menu bars, e.g. 320 - 20 - 30 = 290
            // pixels high.
            PagedList links = new PagedList(TVMIDlet.getMainCanvas().height -
                      TVMIDlet.getMainCanvas().statusBar.getHeight() -
                      TVMIDlet.getMainCanvas().menuBar.getHeight(),
                      "Menu", 0);

            OptionList option = new OptionList(0);
            option.setListener(new ScreenCloseAction(option));

            // The catalog and its links vector must be non-null here, or the loop throws
            // NullPointerException.
            Catalog catalog = TVMIDlet.getCatalog();

            Vector paypalLinks = catalog.links;

            for (int i = 0; i < paypalLinks.size(); i++) {
                // Each element must be a KeyValue; the Pair shows its key and carries the whole
                // entry as the value.
                KeyValue kv = (KeyValue) paypalLinks.elementAt(i);
                option.addItem(new Pair(kv.key, kv));
            }

            // With no links the list is dropped, so the menu stays null and the next run builds it
            // again.
            if (paypalLinks.size() > 0) {
                links.addItem(option);
                links.addItem(new SeparatorItem(0,
                    0xffffff, 0xffffffff));
                links.show();
                TVMIDlet.setPaypalMenu(links);
            }
        }
        TVMIDlet.getMainCanvas().subtitle = null;
        TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
        // This is null when the catalog had no links.
        TVMIDlet.getMainCanvas().leftPanel = TVMIDlet.getPaypalMenu();
        TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[76]);

        TVMIDlet.getMainCanvas().bottomPanel = null;
        // With no other panel given, the left soft key only shows or hides the right panel.
        TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
        getMainCanvas().
        rightPanel, null, Config.getLeftSoftKey());

        // With no menu, the right soft key action and its label are cleared.
        if (TVMIDlet.getPaypalMenu() != null) {
            TVMIDlet.getMainCanvas().rightInput = new PaypalLinkCommand(midlet, Config.getRightSoftKey());
            TVMIDlet.getMainCanvas().statusBar.setRightLabel(
            Strings.strings[18]);
        } else {
            TVMIDlet.getMainCanvas().rightInput = null;
            TVMIDlet.getMainCanvas().statusBar.setRightLabel(null);
        }

        TVMIDlet.getMainCanvas().stopMenus();
        TVMIDlet.getMainCanvas().repaint();
        return true;
    }
}
