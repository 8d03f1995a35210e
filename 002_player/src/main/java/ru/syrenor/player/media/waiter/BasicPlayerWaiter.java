/*
 * Polls the player control's queue every 100 ms until it holds at least two items or playback
 * stops. It then starts the head item's player, makes the head the canvas's video view and removes
 * it from the queue.
 */
package ru.syrenor.player.media.waiter;

import javax.microedition.media.MediaException;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;

public final class BasicPlayerWaiter extends ChannelLoader {
    public final void run() {
        MediaItem head;
        while (true) {
            if (playerControl.isStopped()) return;
            if (playerControl.getQueue().size() > 1 && !playerControl.isStopped()) {
                head = (MediaItem)playerControl.getQueue().firstElement();
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            	TVMIDlet.getLogger().log("Error waiting...");
            }
        }

        // A start failure is logged and the log screen shown, yet the head still becomes the view
        // and is dequeued.
        try {
            ((MediaItem)playerControl.getQueue().firstElement()).player.start();
        } catch (MediaException ex) {
            TVMIDlet.getLogger().log(ex);
            TVMIDlet.getDisplay().setCurrent(TVMIDlet.getLogger());
        }

        TVMIDlet.getMainCanvas().videoView = head;
        playerControl.getQueue().removeElementAt(0);
    }
}
