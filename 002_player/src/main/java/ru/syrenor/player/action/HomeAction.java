/*
 * Exits the application when run with the no-key state. The main canvas's video is released before
 * exitApp is called, and any other key code returns false.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Config;

/**
 * expectedCode never changes, so execute acts only while currentCode equals Config's default
 * state.
 */
public final class HomeAction implements StatefulAction {
	private int expectedCode = Config.getNoKey();
	private int currentCode = Config.getNoKey();

	private TVMIDlet midlet;

	public HomeAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentCode == expectedCode) {
            TVMIDlet.getMainCanvas().releaseVideo();
            midlet.exitApp();
            return true;
        }
        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
