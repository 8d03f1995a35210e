package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Config;

/**
 * Shows the main (about) screen. Built without a key, both states stay at Config's default, so it
 * fires as a list row; built with a key, it fires only on that key.
 */
public final class ShowAction implements StatefulAction {
	private int expectedCode = Config.getNoKey();
	private int currentCode = Config.getNoKey();

	private TVMIDlet midlet;

	public ShowAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public ShowAction(int expectedCode, TVMIDlet midlet) {
		this.expectedCode = expectedCode;
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentCode == expectedCode) {
            AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), midlet);
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
