/*
 * Waits until the control's queue holds more than one slot and the control is not stopped. It then
 * prefetches the head slot's player, sets up its video output, starts it, makes it the canvas
 * video view and removes it from the queue. In screen mode 5 the video is sized to the whole
 * canvas at the origin; in other modes it is centered at scaled or native size.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.media.control.PlaybackTask;

/**
 * Класс ждуна для Sony Ericsson<BR>
 * В режиме 5 выводит видео на весь экран, иначе размещает его по центру экрана.
 */
public final class FullscreenWaiter extends PlayerWaiter {

	
	public final void run() {
		while (true) {
			// Polling every 100 ms means the head starts only with at least one more slot queued
			// behind it.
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
			VideoControl videoControl = (VideoControl) ((Controllable) mediaSlot.player)
					.getControl("VideoControl");
			if (videoControl != null) {
				if (TVMIDlet.getScreenMode().intValue() == 5) {
					// вывод на весь экран
					videoControl.initDisplayMode(81,
							TVMIDlet.getPlayerCanvas());
					videoControl.setDisplaySize(TVMIDlet.getPlayerCanvas().getWidth(),
							TVMIDlet.getPlayerCanvas().getHeight());
					videoControl.setDisplayLocation(240, 320);
					videoControl.setDisplayLocation(0, 0);
				} else {
					videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
							TVMIDlet.getPlayerCanvas());
					if (PlaybackTask.isScaleVideo()) {
						videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
						// The offset is half the leftover space, e.g. (240 - 176) / 2 = 32.
						videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getScaledVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getScaledVideoHeight()) / 2);
					} else {
						videoControl.setDisplaySize(TVMIDlet.getVideoWidth(),
								TVMIDlet.getVideoHeight());
						videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getVideoHeight()) / 2);
					}
				}
				videoControl.setVisible(true);
			}
			mediaSlot.videoControl = videoControl;
			mediaSlot.player.start();
		} catch (MediaException me) {
			// A failure shows the log screen, but the slot is still made the video view and
			// removed below.
			TVMIDlet.getLogScreen().logException(me);
			TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogScreen());
		}

        TVMIDlet.getPlayerCanvas().videoView = mediaSlot;
		this.control.getQueue().removeElementAt(0);
	}
}
