/*
 * Playback task variant that hides the previous player's video before closing it. It then
 * realizes, places and prefetches the queue's head slot, publishes it as the canvas video view and
 * starts it. The video is revealed only 400 ms after start, and only if a right or bottom panel
 * exists and is closed. The slot is dequeued after that.
 */
package ru.syrenor.player.media.control;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.ui2.ImageStretcher;

public final class SimpleVideoStarter extends PlaybackTask {

	
    protected final void start2(final Player player) throws MediaException {
    	MediaSlot mediaSlot = (MediaSlot) super.queue.firstElement();
    	super.queue.size();
    	if (player != null) {
    		// When a previous player is passed, videoView must be non-null. Its videoControl, if it
    		// has one, is hidden before close.
    		if (TVMIDlet.getCanvas().videoView.videoControl != null) {
    			TVMIDlet.getCanvas().videoView.videoControl.setVisible(false);
    		}
    		player.close();
    	}
    	
    	if (mediaSlot.image != null) {
    		mediaSlot.image = ImageStretcher.stretchToScreen(mediaSlot.image);
    	}
    	
        mediaSlot.player.realize();
        VideoControl videoControl = (VideoControl) mediaSlot.player.getControl("VideoControl");
        
        if (videoControl != null) {
            // initDisplayMode has to come before setDisplaySize and setDisplayLocation, because
            // VideoControl rejects those calls until a display mode is set.
            videoControl.initDisplayMode(1, TVMIDlet.getCanvas());
            if (PlaybackTask.isScaleVideo()) {
            	videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
            	videoControl.setDisplayLocation(
            			(TVMIDlet.getCanvas().width - TVMIDlet.getScaledVideoWidth()) / 2, 
            			(TVMIDlet.getCanvas().height - TVMIDlet.getScaledVideoHeight()) / 2);
            } else {
            	videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
            	videoControl.setDisplayLocation(
            			(TVMIDlet.getCanvas().width - TVMIDlet.getVideoWidth()) / 2, 
            			(TVMIDlet.getCanvas().height - TVMIDlet.getVideoHeight()) / 2);
            }
        }
        
        // The control is stored even when null, so the reveal check below and later callers can
        // test it.
        mediaSlot.videoControl = videoControl;
        mediaSlot.player.prefetch();
        TVMIDlet.getCanvas().videoView = mediaSlot;
        mediaSlot.player.start();
        // The pause blocks whichever thread called start2, including the thread that delivers
        // playerUpdate.
        try {
        	Thread.sleep(400);
        } catch(InterruptedException e) {}
    	// The panels are checked after the pause, so a panel that was opened meanwhile keeps the
    	// video hidden.
    	if (mediaSlot.videoControl != null && ((TVMIDlet.getCanvas().rightPanel != null 
				&& !TVMIDlet.getCanvas().rightPanel.isOpen()) 
    			|| (TVMIDlet.getCanvas().bottomPanel != null 
    			&& !TVMIDlet.getCanvas().bottomPanel.isOpen()))) {
    		mediaSlot.videoControl.setVisible(true);
    	}
        super.queue.removeElementAt(0);

    }
}
