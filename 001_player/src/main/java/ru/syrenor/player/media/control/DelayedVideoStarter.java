/*
 * Playback task variant whose start2 takes over a head slot that is already prepared. It closes
 * the previous player, repaints, shows the slot on the canvas with its video hidden, and starts
 * it. After 600 ms it shows the video only if a right or bottom panel exists and is closed.
 */
package ru.syrenor.player.media.control;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.ui2.ImageStretcher;

public final class DelayedVideoStarter extends PlaybackTask {

	
    /**
     * Expects the head slot to be realized already; its videoControl is null when the player offers
     * none. Here it is only started.
     */
    protected final void start2(final Player player) throws MediaException {
    	if (player != null) {
    		player.close();
    	}
    	
    	TVMIDlet.getCanvas().repaint();
    	TVMIDlet.getCanvas().serviceRepaints();
    	MediaSlot mediaSlot = (MediaSlot) super.queue.firstElement();

    	if (mediaSlot.image != null) {
    		mediaSlot.image = ImageStretcher.stretchToScreen(mediaSlot.image);
    	}
    	
    	super.queue.size();
    	TVMIDlet.getCanvas().videoView = mediaSlot;
    	if (mediaSlot.videoControl != null) {
    		mediaSlot.videoControl.setVisible(false);
    	}
        mediaSlot.player.start();
        try {
        	Thread.sleep(600);
        } catch(InterruptedException e) {}
    	if (mediaSlot.videoControl != null && ((TVMIDlet.getCanvas().rightPanel != null 
				&& !TVMIDlet.getCanvas().rightPanel.isOpen()) 
    			|| (TVMIDlet.getCanvas().bottomPanel != null 
    			&& !TVMIDlet.getCanvas().bottomPanel.isOpen()))) {
    		mediaSlot.videoControl.setVisible(true);
    	}
        // The slot is removed last, so a MediaException from start leaves it at the head of the
        // queue.
        super.queue.removeElementAt(0);

    }
}
