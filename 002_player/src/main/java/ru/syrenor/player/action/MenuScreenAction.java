package ru.syrenor.player.action;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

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
 * Has no state check: shows the info menu that lists the catalog's payment links by label; the
 * right soft key opens the selected link.
 */
public final class MenuScreenAction implements Action {
	private TVMIDlet midlet;

	public MenuScreenAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        TVMIDlet.getMainCanvas().releaseVideo();
        // the info menu is built once and kept only when it has entries
        if (TVMIDlet.getInfoMenu() == null) {
            PagedList links = new PagedList(TVMIDlet.getMainCanvas().height -
                      TVMIDlet.getMainCanvas().controls.getHeight() -
                      TVMIDlet.getMainCanvas().overlay.getHeight(),
                      "Menu", 0);

            OptionList o = new OptionList(0);
            o.setListener(new ScreenCloseAction(o));

            Catalog dr = TVMIDlet.getScreenState();

            Vector history = dr.links;

            for (int i = 0; i < history.size(); i++) {
                KeyValue kv = (KeyValue) history.elementAt(i);
                o.addItem(new Pair(kv.key, kv));
            }

            if (history.size() > 0) {
                links.addItem(o);
                links.addItem(new SeparatorItem(0,
                    0xffffff, 0xffffffff));
                links.show();
                TVMIDlet.setInfoMenu(links);
            }
        }
        TVMIDlet.getMainCanvas().helpPanel = null;
        TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
        TVMIDlet.getMainCanvas().menuTop = TVMIDlet.getInfoMenu();
        TVMIDlet.getMainCanvas().overlay.setLabel(Strings.strings[76]);

        TVMIDlet.getMainCanvas().menuRight = null;
        TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.
        getMainCanvas().
        menuLeft, null, Config.getLeftSoftKey());

        // With no menu, the right soft key action and its label are cleared.
        if (TVMIDlet.getInfoMenu() != null) {
            TVMIDlet.getMainCanvas().rightInput = new PaypalLinkCommand(midlet, Config.getRightSoftKey());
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
}
