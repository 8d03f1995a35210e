package ru.syrenor.player.media.waiter;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.ui.PlayerCanvas;

/**
 * Polls until two items are queued, then prefetches and starts the head. For selected id 5 the
 * video fills the whole canvas; otherwise it is centred as in DefaultPlayerWaiter.
 */
public final class SonyEricssonPlayerWaiter extends ChannelLoader {
  public final void run() {
    MediaItem player;
    while (true) {
      if (playerControl.isStopped()) return;
      // Needs more than one item, so one item is still queued after the head is removed below.
      if (playerControl.getQueue().size() > 1 && !playerControl.isStopped()) {
        player = (MediaItem)playerControl.getQueue().firstElement();
        break;
      }
      try {
        Thread.sleep(100L);
      } catch (InterruptedException ex) {
      }
    }

    try {
      VideoControl videoControl = null;
      MediaItem mediaItem = player;
      // Prefetch realizes the player if needed; getControl throws IllegalStateException on an
      // unrealized player.
      mediaItem.player.prefetch();
      mediaItem = player;
      if ((videoControl = (VideoControl)((Controllable)mediaItem.player).getControl("VideoControl")) != null) {
        if (TVMIDlet.getSelectedId().intValue() == 5) {
          videoControl.initDisplayMode(81, TVMIDlet.getMainCanvas());
          videoControl.setDisplaySize(((Displayable)TVMIDlet.getMainCanvas()).getWidth(), ((Displayable)TVMIDlet.getMainCanvas()).getHeight());
          videoControl.setDisplayLocation(240, 320);
          videoControl.setDisplayLocation(0, 0);
        } else {
          videoControl.initDisplayMode(1, TVMIDlet.getMainCanvas());
          if (PlayerControl.isFullScreen()) {
            videoControl.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
            videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
          } else {
            videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
            videoControl.setDisplayLocation((TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
          }
        }
        videoControl.setVisible(true);
      }
      mediaItem = player;
      mediaItem.videoControl = videoControl;
      mediaItem.player.start();
    } catch (MediaException ex) {
      TVMIDlet.getLogger().log(ex);
      TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogger());
    }

    // Runs even after a MediaException, so the head always becomes the current video and is
    // removed.
    final PlayerCanvas mainCanvas = TVMIDlet.getMainCanvas();
    final MediaItem currentVideo = player;
    final PlayerCanvas canvas = mainCanvas;
    canvas.videoView = currentVideo;
    playerControl.getQueue().removeElementAt(0);
  }
}
