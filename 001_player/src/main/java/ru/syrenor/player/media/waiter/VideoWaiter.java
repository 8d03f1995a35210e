/*
 * Waits until the control's queue holds more than one slot and the control is not stopped. It then
 * prefetches the head slot's player, centers its direct video on the canvas, starts it, makes the
 * slot the canvas video view and removes it from the queue.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.media.control.PlaybackTask;

/**
 * Класс ждуна по умолчанию (также Samsung и Motorola)<BR>
 * Подготавливает плеер, размещает видео по центру экрана и запускает воспроизведение.
 */

public final class VideoWaiter extends PlayerWaiter {
	
	
	public final void run() {
		while (true) {
			// Polls every 100 ms, and interrupts are ignored, so the wait goes on.
			if (this.control.getQueue().size() > 1 && !this.control.isStopped()) {
				break;
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ie) {
			}
		}		
		MediaSlot mediaSlot = (MediaSlot) this.control.getQueue().firstElement();
		try {
			mediaSlot.player.prefetch();
			VideoControl videoControl = (VideoControl) ((Controllable) mediaSlot.player).getControl("VideoControl");
			if (videoControl != null) {
				videoControl.initDisplayMode(
						VideoControl.USE_DIRECT_VIDEO,
						TVMIDlet.getPlayerCanvas());
				// PlaybackTask.isScaleVideo picks scaled or native size, and either way the offset
				// is half the leftover space, e.g. (240 - 176) / 2 = 32.
				if (PlaybackTask.isScaleVideo()) {
					videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
					videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getScaledVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getScaledVideoHeight()) / 2);
				} else {
					videoControl.setDisplaySize(TVMIDlet.getVideoWidth(),
							TVMIDlet.getVideoHeight());
					videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getVideoHeight()) / 2);
				}
				videoControl.setVisible(true);
			}
			mediaSlot.videoControl = videoControl;
			mediaSlot.player.start();
		} catch (MediaException me) {
			// A failure shows the log screen, but the slot is still set as the video view and
			// removed.
			TVMIDlet.getLogScreen().logException(me);
			TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogScreen());
		}
        TVMIDlet.getPlayerCanvas().videoView = mediaSlot;
		this.control.getQueue().removeElementAt(0);
	}
}
