/*
 * Closes the finished player, takes the head of the shared queue, scales its image to the screen
 * if it has one, shows it on the main canvas and starts its player.
 */
package ru.syrenor.player.device.player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.util.ImageScaler;

public final class StartFirstPlayer extends PlayerControl {
  protected final void playNext(Player player) throws MediaException {
    if (player != null) {
      player.close();
    }
    final MediaItem next = (MediaItem)super.queue.firstElement();
    super.queue.size();
    if (next.image != null) {
      next.image = ImageScaler.scaleToScreen(next.image);
    }
    TVMIDlet.getMainCanvas().videoView = next;
    next.player.start();
    // Removal comes after start, so if start throws a MediaException the item stays queued.
    super.queue.removeElementAt(0);
  }
}
