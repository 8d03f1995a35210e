/*
 * Polls every 100 ms until the control's queue holds more than one slot and the control is not
 * stopped. It then starts the head slot's player with no prefetch or display setup, makes the slot
 * the canvas video view and removes it.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.MediaException;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;

/**
 * Класс ждуна, который только запускает плеер первого слота очереди, 
 * не настраивая видеовывод<BR>
 * Используется для Nokia 3rd и Nokia 5th.
 */

public final class StartWaiter extends PlayerWaiter {

	public final void run() {
		while (true) {
			if (this.control.getQueue().size() > 1 && !this.control.isStopped()) {
				break;
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ie) {
				TVMIDlet.getLogScreen().log("Error waiting...");
			}
		}
		MediaSlot mediaSlot = (MediaSlot) this.control.getQueue()
		.firstElement();
		try {
			mediaSlot = (MediaSlot) this.control.getQueue()
			.firstElement();
			mediaSlot.player.start();
		} catch (MediaException e) {
			// Even on failure the slot is set as the video view and leaves the queue.
			TVMIDlet.getLogScreen().logException(e);
			TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogScreen());
		}
        TVMIDlet.getPlayerCanvas().videoView = mediaSlot;

		this.control.getQueue().removeElementAt(0);
		
	}
}
