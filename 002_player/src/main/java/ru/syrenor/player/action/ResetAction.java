package ru.syrenor.player.action;

import ru.syrenor.player.screens.RefreshScreen;

/**
 * Has no state check: shows the channel list and returns true. The favourites menu must have been
 * built by then.
 */
public final class ResetAction implements Action {
	public final boolean execute() {
		RefreshScreen.refresh();
		return true;
	}
}
