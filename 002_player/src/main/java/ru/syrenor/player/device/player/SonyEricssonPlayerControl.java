/*
 * Starts the item at the head of the shared play queue after closing the given player: it realizes
 * the item, sets up its video on the main canvas and starts it. With selected id 5 the video gets
 * a fixed 240 by 320 area at the top-left corner. Otherwise it is centered at full or normal size,
 * as fullScreen says. The video is shown at once, with no pause, while a right or bottom panel
 * exists and is hidden. The item leaves the queue only after start returns.
 */
package ru.syrenor.player.device.player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.util.ImageScaler;

public final class SonyEricssonPlayerControl extends PlayerControl {
    protected final void playNext(Player player) throws MediaException {
        MediaItem anItem = (MediaItem) super.queue.firstElement();
        super.queue.size();

        // turn off previous player
        if (player != null) {
            player.close();
        }

        if (anItem.image != null) {
            anItem.image = ImageScaler.scaleToScreen(anItem.image);
        }

        anItem.player.realize();

        VideoControl vc = (VideoControl) anItem.player
                .getControl("VideoControl");
        if (vc != null) {
            // getSelectedId must return a non-null Integer here, because intValue is called on it.
            if (TVMIDlet.getSelectedId().intValue() == 5) {
                vc.initDisplayMode(81, TVMIDlet.getMainCanvas());
                vc.setDisplaySize(TVMIDlet.getMainCanvas().getWidth(), TVMIDlet.getMainCanvas().getHeight());
                vc.setDisplaySize(240, 320);
                vc.setDisplayLocation(0, 0);
            } else {
                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                        TVMIDlet.getMainCanvas());
                if (PlayerControl.fullScreen) {
                    vc.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                    vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
                } else {
                    vc.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                    // For example, canvas width 320 and video width 200 give x = 60. A video wider
                    // than the canvas gives a negative x.
                    vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                }
            }
            if ((TVMIDlet.getMainCanvas().rightPanel != null && !TVMIDlet.getMainCanvas().rightPanel.isVisible())
                    || (TVMIDlet.getMainCanvas().bottomPanel != null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible())) {
                vc.setVisible(true);
            }
        }
        anItem.videoControl = vc;
        anItem.player.prefetch();
        // videoView is set before start, so stop() can close this player.
        TVMIDlet.getMainCanvas().videoView = anItem;
        anItem.player.start();
        super.queue.removeElementAt(0);
    }
}
