package ru.syrenor.player.device.player;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.util.ImageScaler;

/**
 * Never realizes or prefetches. Queued items must already carry a ready player; their videoControl
 * is null when the player offers none.
 */
public final class Nokia5thPlayerControl extends PlayerControl {
    /**
     * Запускает следующий из очереди уже подготовленный плеер
     * 
     * @param player текущий плеер для воспроизведения
     */
    protected final void playNext(Player player) throws MediaException {
        // The previous player is closed and the screen repainted before the next item is read.
        if (player != null) {
            player.close();
        }
        TVMIDlet.getMainCanvas().repaint();
        TVMIDlet.getMainCanvas().serviceRepaints();

        MediaItem anItem = (MediaItem) super.queue.firstElement();

        if (anItem.image != null) {
            anItem.image = ImageScaler.scaleToScreen(anItem.image);
        }
        super.queue.size();

        TVMIDlet.getMainCanvas().videoView = anItem;
        // Kept hidden while starting. It is shown 600 ms later, and only if a side menu is hidden.
        if (anItem.videoControl != null) {
            anItem.videoControl.setVisible(false);
        }
        anItem.player.start();
        // пауза перед показом видео
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
        }

        if (anItem.videoControl != null
                && ((TVMIDlet.getMainCanvas().rightPanel != null && !TVMIDlet.getMainCanvas().rightPanel.isVisible())
                || (TVMIDlet.getMainCanvas().bottomPanel != null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible()))) {
            anItem.videoControl.setVisible(true);
        }

        // The head is removed only after start. An exception leaves it queued.
        super.queue.removeElementAt(0);
    }
}
