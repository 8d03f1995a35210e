/*
 * Starts the head slot of the shared queue: it closes the given player, fits the slot's image to
 * the screen if one is set, makes the slot the canvas video view, starts its player and removes
 * it.
 */
package ru.syrenor.player.media.control;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.ui2.ImageStretcher;

/**
 * Стартер для Nokia 3rd: подготавливает изображение первого слота очереди
 * и запускает его плеер.
 */
public final class ImageControl extends PlaybackTask {

	protected final void start2(Player player) throws MediaException {
		if (player != null) {
			player.close();
		}
		// The queue must hold at least one slot, since firstElement throws on an empty Vector.
		MediaSlot mediaSlot = (MediaSlot) this.queue.firstElement();
		this.queue.size();
		if (mediaSlot.image != null) {
			mediaSlot.image = ImageStretcher
					.stretchToScreen(mediaSlot.image);
		}


        TVMIDlet.getPlayerCanvas().videoView = mediaSlot;
		mediaSlot.player.start();
		this.queue.removeElementAt(0);
	}

}
