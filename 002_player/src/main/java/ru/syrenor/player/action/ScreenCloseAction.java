package ru.syrenor.player.action;

import ru.syrenor.player.items.OptionList;

/**
 * Listener of an option list: FIRE toggles the focused row, which selects a radio row or flips a
 * check row.
 */
public final class ScreenCloseAction implements Action {
	private OptionList list;

	public ScreenCloseAction(OptionList list) {
		this.list = list;
	}

	public final boolean execute() {
		list.toggleCurrent();
		return true;
	}
}
