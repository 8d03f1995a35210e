/*
 * Opens the settings screen through MainMenu.showSettings with the stored midlet each time it
 * runs, and always reports success.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.MainMenu;

public final class ConfirmAction implements Action {
	private TVMIDlet midlet;

	public ConfirmAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
		MainMenu.showSettings(midlet);
		return true;
	}
}
