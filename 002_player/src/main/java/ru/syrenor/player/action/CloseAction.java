package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;

/**
 * Has no state check: stops playback and opens the feedback screen.
 */
public final class CloseAction implements Action {
	private TVMIDlet midlet;

	public CloseAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
		TVMIDlet.getMainCanvas().releaseVideo();
		midlet.showFeedbackScreen();
		return true;
	}
}
