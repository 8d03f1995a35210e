package ru.syrenor.player.action;

import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;

/**
 * A soft-key input that opens its panel, hiding the other one first, and closes it again on the
 * same key. It acts only when the state given to setKeyCode equals the key passed to the
 * constructor, and never without a panel.
 */
public final class NavigationAction implements StatefulAction {
	private int expectedCode = Config.getNoKey();
	private int currentCode = Config.getNoKey();

	private PagedList panel;
	private PagedList other;

	public NavigationAction(PagedList panel, PagedList other, int expectedCode) {
		this.panel = panel;
		this.other = other;
		this.expectedCode = expectedCode;
	}

	public final boolean execute() {
        if (currentCode == expectedCode && panel != null) {
            if (panel.isVisible()) {
                panel.hide();
            } else {
                // The other panel may be null when the screen has only one menu.
                if (other != null) {
                    other.hide();
                }
                panel.show();
            }
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
