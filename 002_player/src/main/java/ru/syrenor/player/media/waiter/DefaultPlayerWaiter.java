/*
 * Waits until at least two items are queued, then readies the head item for display itself: it
 * prefetches the player, sets up its video control, starts it, shows it on the canvas and removes
 * it from the queue. Polling stops as soon as playback is stopped.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.device.player.PlayerControl;

public final class DefaultPlayerWaiter extends ChannelLoader {
    public final void run() {
        MediaItem head;
        while (true) {
            if (playerControl.isStopped()) return;
            // Requiring more than one item leaves one queued after the head is removed.
            if (playerControl.getQueue().size() > 1 && !playerControl.isStopped()) {
                head = (MediaItem)playerControl.getQueue().firstElement();
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            }
        }
        try {
            VideoControl videoControl = null;
                // The player is prefetched before the VideoControl is requested and configured.
                head.player.prefetch();
                if ((videoControl = (VideoControl)head.player.getControl("VideoControl")) != null) {
                    videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, TVMIDlet.getMainCanvas());
                    if (PlayerControl.isFullScreen()) {
                        videoControl.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                        // The video is centred. For example, canvas width 240 and full video width
                        // 176 give x = (240 - 176) / 2 = 32.
                        videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
                    } else {
                        videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                        videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                    }
                    // Unlike the prefetchers, this waiter always makes the video visible, whatever
                    // the panels' state.
                    videoControl.setVisible(true);
                }
                // Stores the control on the item, which stays null when the player offers no
                // VideoControl.
                head.videoControl = videoControl;
                head.player.start();
            
        } catch (MediaException ex) {
            TVMIDlet.getLogger().log(ex);
            TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogger());
        }

        // Runs even after a MediaException, so a failed item is still shown and dequeued.
        TVMIDlet.getMainCanvas().videoView = head;
        playerControl.getQueue().removeElementAt(0);
    }
}
