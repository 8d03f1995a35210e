/*
 * Playback task variant that closes the previous player and stretches the head slot's image. It
 * realizes the slot's player, places its video centred on the canvas at scaled or native size, and
 * reveals the video at once if a panel is closed. It then prefetches, publishes the slot as the
 * canvas video view, starts it and removes it from the queue.
 */
package ru.syrenor.player.media.control;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.ui2.ImageStretcher;

public final class ScaledVideoStarter extends PlaybackTask {

	
    protected final void start2(final Player player) throws MediaException {
    	MediaSlot mediaSlot = (MediaSlot) super.queue.firstElement();
    	super.queue.size();
    	if (player != null) {
    		player.close();
    	}
    	
    	if (mediaSlot.image != null) {
    		mediaSlot.image = ImageStretcher.stretchToScreen(mediaSlot.image);
    	}
    	
        mediaSlot.player.realize();
        VideoControl videoControl = (VideoControl) mediaSlot.player.getControl("VideoControl");
        
        if (videoControl != null) {
            videoControl.initDisplayMode(1, TVMIDlet.getCanvas());
            // scaleVideo is a static flag shared by every task and defaults to true. It picks
            // between the scaled and the plain video size from TVMIDlet.
            if (PlaybackTask.isScaleVideo()) {
            	videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
            	// If the scaled size equals the canvas size the location is (0, 0). A size larger
            	// than the canvas gives a negative offset.
            	videoControl.setDisplayLocation(
            			(TVMIDlet.getCanvas().width - TVMIDlet.getScaledVideoWidth()) / 2, 
            			(TVMIDlet.getCanvas().height - TVMIDlet.getScaledVideoHeight()) / 2);
            } else {
            	videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
            	videoControl.setDisplayLocation(
            			(TVMIDlet.getCanvas().width - TVMIDlet.getVideoWidth()) / 2, 
            			(TVMIDlet.getCanvas().height - TVMIDlet.getVideoHeight()) / 2);
            }
            
            if ((TVMIDlet.getCanvas().rightPanel != null 
    				&& !TVMIDlet.getCanvas().rightPanel.isOpen()) 
        			|| (TVMIDlet.getCanvas().bottomPanel != null 
        			&& !TVMIDlet.getCanvas().bottomPanel.isOpen())) {
            	videoControl.setVisible(true);
        	}
        }
        
        mediaSlot.videoControl = videoControl;
        mediaSlot.player.prefetch();
        TVMIDlet.getCanvas().videoView = mediaSlot;
        mediaSlot.player.start();
        // The slot is dequeued only after start returns, so on a MediaException it stays at the
        // head and can be tried again.
        super.queue.removeElementAt(0);

    }
}
