package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Config;

/**
 * Shows the main (about) screen. Built without a key, both states stay at Config's default, so it
 * fires as a list row; built with a key, it fires only on that key.
 */
public final class ShowAction implements StatefulAction {
	private int targetState = Config.getNoKey();
	private int currentState = Config.getNoKey();

	private TVMIDlet midlet;

	public ShowAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public ShowAction(int state, TVMIDlet midlet) {
		this.targetState = state;
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentState == targetState) {
            AboutScreen.showAbout(TVMIDlet.getMainCanvas(), midlet);
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentState = keyCode;
	}
}
