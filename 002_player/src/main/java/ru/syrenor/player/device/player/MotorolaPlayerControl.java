/*
 * Starts the item at the head of the shared play queue in place of the given player. It hides and
 * closes the old player, realizes the new one, places its video on the main canvas at full or
 * normal size, centered, and starts it. The video is made visible only after a short pause, and
 * only while a right or bottom panel exists and is hidden. The item leaves the queue only after
 * start returns, so a MediaException from any step leaves it at the head.
 */
package ru.syrenor.player.device.player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.util.ImageScaler;

public final class MotorolaPlayerControl extends PlayerControl {
    protected final void playNext(Player player) throws MediaException {
        // The queue must not be empty, because Vector.firstElement throws on an empty queue.
        MediaItem anItem = (MediaItem) super.queue.firstElement();
        super.queue.size();

        // turn off previous player
        if (player != null) {
            // When a previous player is passed, videoView must be non-null. Its videoControl, if
            // it has one, is hidden before close.
            if (TVMIDlet.getMainCanvas().videoView.videoControl != null) {
                TVMIDlet.getMainCanvas().videoView.videoControl.setVisible(false);
            }
            player.close();
        }

        if (anItem.image != null) {
            anItem.image = ImageScaler.scaleToScreen(anItem.image);
        }

        anItem.player.realize();

        VideoControl vc = (VideoControl) anItem.player
                .getControl("VideoControl");
        if (vc != null) {
            vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                    TVMIDlet.getMainCanvas());
            if (PlayerControl.fullScreen) {
                vc.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                // For example, canvas height 320 and full video height 240 give y = 40.
                vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                        (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
            } else {
                vc.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                        (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
            }
        }
        anItem.videoControl = vc;
        anItem.player.prefetch();
        // videoView is set before start, so stop() can close this player.
        TVMIDlet.getMainCanvas().videoView = anItem;
        anItem.player.start();
        // пауза перед показом видео
        try {
            // An interruption only cuts the 400 ms pause short, because playback is already
            // running.
            Thread.sleep(400);
        } catch (InterruptedException e) {
        }

        if (anItem.videoControl != null
                && ((TVMIDlet.getMainCanvas().rightPanel != null && !TVMIDlet.getMainCanvas().rightPanel.isVisible())
                || (TVMIDlet.getMainCanvas().bottomPanel != null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible()))) {
            anItem.videoControl.setVisible(true);
        }
        super.queue.removeElementAt(0);
    }
}
