package ru.syrenor.player.action;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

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
 * Shows a settings menu that lists catalog reviews by label. targetState is fixed at Config's
 * default state.
 */
public final class MenuAction implements StatefulAction {
    private int currentState = Config.getNoKey();
    private int targetState = Config.getNoKey();

	public final boolean execute() {
        if (currentState == targetState) {
            TVMIDlet.getMainCanvas().releaseVideo();
            // the settings menu is built once and kept only when it has entries
            if (TVMIDlet.getSettingsMenu() == null) {
                // The page height is the canvas height minus the controls and overlay heights,
                // e.g. 320 - 40 - 30 = 250.
                PagedList settings = new PagedList(TVMIDlet.getMainCanvas().height -
                          TVMIDlet.getMainCanvas().controls.getHeight() -
                          TVMIDlet.getMainCanvas().overlay.getHeight(),
                          "Menu", 0);

                OptionList o = new OptionList(0);
                o.setListener(new ScreenCloseAction(o));

                Catalog dr = TVMIDlet.getScreenState();

                Vector orgs = dr.items;

                for (int i = 0; i < orgs.size(); i++) {
                    Review fr = (Review) orgs.elementAt(i);
                    o.addItem(new Pair(fr.label, fr));
                }

                // With no items the menu is not stored, so getSettingsMenu stays null and the list
                // is built again on every execute.
                if (orgs.size() > 0) {
                    settings.addItem(o);
                    settings.addItem(new SeparatorItem(0,
                        0xffffff, 0xffffffff));
                    settings.show();
                    TVMIDlet.setSettingsMenu(settings);
                }
            }
            TVMIDlet.getMainCanvas().helpPanel = null;
            TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
            // This can be null when the catalog was empty.
            TVMIDlet.getMainCanvas().menuTop = TVMIDlet.getSettingsMenu();
            TVMIDlet.getMainCanvas().overlay.setLabel(Strings.strings[75]);

            TVMIDlet.getMainCanvas().menuRight = null;
            TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
            getMainCanvas().
            menuLeft, null, Config.getLeftSoftKey());

            // The right soft key action and its label follow whether the menu exists; with no
            // menu, both are cleared.
            if (TVMIDlet.getSettingsMenu() != null) {
                TVMIDlet.getMainCanvas().rightInput = new SmsSendAction(Config.getRightSoftKey());
                TVMIDlet.getMainCanvas().controls.setRightLabel(
                Strings.strings[18]);
            } else {
                TVMIDlet.getMainCanvas().rightInput = null;
                TVMIDlet.getMainCanvas().controls.setRightLabel(null);
            }

            TVMIDlet.getMainCanvas().stopMenus();
            ((Canvas)TVMIDlet.getMainCanvas()).repaint();
            return true;
        }

        return false;
    }

	public final void setCurrentState(int state) {
		this.currentState = state;
	}
}
