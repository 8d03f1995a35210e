package ru.syrenor.player.device.player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.util.ImageScaler;

/**
 * Стандартная реализация управления проигрывателем
 */
public final class DefaultPlayerControl extends PlayerControl {
    /**
     * Закрывает предыдущий плеер и запускает воспроизведение следующего из очереди
     * 
     * @param player текущий плеер
     */
    protected final void playNext(Player player) throws MediaException {
        // The queue must not be empty, or firstElement throws. The head stays queued until after
        // start succeeds, so a MediaException leaves it in place.
        MediaItem anItem = (MediaItem) super.queue.firstElement();
        super.queue.size();

        /** 
         * Если есть предыдущий плеер, закрываем его
         */
        if (player != null) {
            player.close();
        }

        if (anItem.image != null) {
            anItem.image = ImageScaler.scaleToScreen(anItem.image);
        }

        // The player must be realized before getControl, because controls are only available on a
        // realized player.
        anItem.player.realize();

        VideoControl vc = (VideoControl) anItem.player.getControl("VideoControl");
        if (vc != null) {
            vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, TVMIDlet.getMainCanvas());
            if (PlayerControl.fullScreen) {
                vc.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                // Centers the video. For example, canvas width 240 and full video width 176 give x = 32.
                vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                        (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
            } else {
                vc.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                vc.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                        (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
            }
            // Video is shown only when at least one side menu exists and is hidden.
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
