package ru.syrenor.player.action;

import java.util.Vector;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Catalog;
import ru.syrenor.player.data.Review;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Shows an SMS menu that lists catalog reviews by label. expectedCode is fixed at Config's
 * no-key value.
 */
public final class MenuAction implements StatefulAction {
    private int currentCode = Config.getNoKey();
    private int expectedCode = Config.getNoKey();

	public final boolean execute() {
        if (currentCode == expectedCode) {
            TVMIDlet.getMainCanvas().releaseVideo();
            // the SMS menu is built once and kept only when it has entries
            if (TVMIDlet.getSmsMenu() == null) {
                // The page height is the canvas height minus the status bar and menu bar heights,
                // e.g. 320 - 40 - 30 = 250.
                PagedList settings = new PagedList(TVMIDlet.getMainCanvas().height -
                          TVMIDlet.getMainCanvas().statusBar.getHeight() -
                          TVMIDlet.getMainCanvas().menuBar.getHeight(),
                          "Menu", 0);

                OptionList option = new OptionList(0);
                option.setListener(new ScreenCloseAction(option));

                Catalog catalog = TVMIDlet.getCatalog();

                Vector reviews = catalog.items;

                for (int i = 0; i < reviews.size(); i++) {
                    Review review = (Review) reviews.elementAt(i);
                    option.addItem(new Pair(review.label, review));
                }

                // With no items the menu is not stored, so getSmsMenu stays null and the list
                // is built again on every execute.
                if (reviews.size() > 0) {
                    settings.addItem(option);
                    settings.addItem(new SeparatorItem(0,
                        0xffffff, 0xffffffff));
                    settings.show();
                    TVMIDlet.setSmsMenu(settings);
                }
            }
            TVMIDlet.getMainCanvas().subtitle = null;
            TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
            // This can be null when the catalog was empty.
            TVMIDlet.getMainCanvas().leftPanel = TVMIDlet.getSmsMenu();
            TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[75]);

            TVMIDlet.getMainCanvas().bottomPanel = null;
            TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
            getMainCanvas().
            rightPanel, null, Config.getLeftSoftKey());

            // The right soft key action and its label follow whether the menu exists; with no
            // menu, both are cleared.
            if (TVMIDlet.getSmsMenu() != null) {
                TVMIDlet.getMainCanvas().rightInput = new SmsSendAction(Config.getRightSoftKey());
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

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
