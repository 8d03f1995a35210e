/*
 * Waits for at least two queued items or a stop, then prefetches the head's player and sets up its
 * video control. The setup has a special layout when the selected id is 5 and the usual centred
 * layout otherwise. It then starts the player, shows the head on the canvas and dequeues it.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.device.player.PlayerControl;

public final class SonyEricssonPlayerWaiter extends ChannelLoader {
  public final void run() {
    MediaItem head;
    while (true) {
      if (playerControl.isStopped()) return;
      // Needs more than one item, so one item is still queued after the head is removed below.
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
      head.player.prefetch();
      if ((videoControl = (VideoControl)head.player.getControl("VideoControl")) != null) {
        // With selected id 5, the mode passed is 81 rather than USE_DIRECT_VIDEO, and the video is
        // sized to the whole canvas.
        if (TVMIDlet.getSelectedId().intValue() == 5) {
          videoControl.initDisplayMode(81, TVMIDlet.getMainCanvas());
          videoControl.setDisplaySize(TVMIDlet.getMainCanvas().getWidth(), TVMIDlet.getMainCanvas().getHeight());
          videoControl.setDisplayLocation(240, 320);
          // The later call at (0, 0) is the location left in effect, so the video covers the
          // canvas from its top-left corner.
          videoControl.setDisplayLocation(0, 0);
        } else {
          videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, TVMIDlet.getMainCanvas());
          // Full-screen or normal size is centred on the canvas. For example, canvas height 320
          // and video height 240 give y = (320 - 240) / 2 = 40.
          if (PlayerControl.isFullScreen()) {
            videoControl.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
            videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
          } else {
            videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
            videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
          }
        }
        // Both branches end with the video made visible.
        videoControl.setVisible(true);
      }
      head.videoControl = videoControl;
      head.player.start();
    } catch (MediaException ex) {
      // Failures are logged and the log screen is shown. The head is still made the view and
      // removed below.
      TVMIDlet.getLogger().log(ex);
      TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogger());
    }

    TVMIDlet.getMainCanvas().videoView = head;
    playerControl.getQueue().removeElementAt(0);
  }
}
