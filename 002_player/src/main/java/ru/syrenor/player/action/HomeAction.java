package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Config;

/**
 * targetState never changes, so execute acts only while currentState equals Config's default
 * state.
 */
public final class HomeAction implements StatefulAction {
	private int targetState = Config.getNoKey();
	private int currentState = Config.getNoKey();

	private TVMIDlet midlet;

	public HomeAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentState == targetState) {
            // Playback is released before the application exits.
            TVMIDlet.getMainCanvas().releaseVideo();
            midlet.exitApp();
            return true;
        }
        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentState = keyCode;
	}
}
