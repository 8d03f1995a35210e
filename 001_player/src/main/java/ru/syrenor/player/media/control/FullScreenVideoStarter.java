/*
 * Playback task variant that prepares and starts the queue's head slot itself. It closes the
 * previous player, stretches the slot's image to the screen, realizes the player, sets up its
 * VideoControl on the canvas, prefetches, publishes the slot as the canvas video view, starts it
 * and dequeues it. When getPhoneModel is 5 a separate display setup is used, and every other model
 * gets a centred layout at scaled or native video size.
 */
package ru.syrenor.player.media.control;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.ui2.ImageStretcher;

public final class FullScreenVideoStarter extends PlaybackTask {

	
    protected final void start2(final Player player) throws MediaException {
    	MediaSlot mediaSlot = (MediaSlot) super.queue.firstElement();
    	super.queue.size();
    	if (player != null) {
    		player.close();
    	}
    	
    	if (mediaSlot.image != null) {
    		mediaSlot.image = ImageStretcher.stretchToScreen(mediaSlot.image);
    	}
    	
        // The player has to be realized before getControl can return a VideoControl. A
        // MediaException from realize, prefetch or start goes to the caller of start2 with the
        // slot still queued.
        mediaSlot.player.realize();
        VideoControl videoControl = (VideoControl) mediaSlot.player.getControl("VideoControl");
        
        if (videoControl != null) {
        	if (TVMIDlet.getPhoneModel().intValue() == 5) {
        		// Device-specific display mode with a fixed full screen size
        		videoControl.initDisplayMode(81, TVMIDlet.getCanvas());
        		videoControl.setDisplaySize(((Displayable) TVMIDlet.getCanvas()).getWidth(), ((Displayable) TVMIDlet.getCanvas()).getHeight());
        		videoControl.setDisplaySize(240, 320);
        		videoControl.setDisplayLocation(0, 0);
        	} else {
	            // Mode 1 is VideoControl.USE_DIRECT_VIDEO, which draws the video directly onto the
	            // canvas.
	            videoControl.initDisplayMode(1, TVMIDlet.getCanvas());
	            if (PlaybackTask.isScaleVideo()) {
	            	videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
	            	// Centres the video. For example, a 240x320 canvas with a 176x144 video gives
	            	// the location (32, 88).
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
            
            // The video becomes visible only when some panel exists and is closed. With both
            // panels null or open it stays hidden.
            if ((TVMIDlet.getCanvas().rightPanel != null 
    				&& !TVMIDlet.getCanvas().rightPanel.isOpen()) 
        			|| (TVMIDlet.getCanvas().bottomPanel != null 
        			&& !TVMIDlet.getCanvas().bottomPanel.isOpen())) {
            	videoControl.setVisible(true);
        	}
        }
        
        // The control is stored even when null, because later code tests videoControl before using
        // it.
        mediaSlot.videoControl = videoControl;
        mediaSlot.player.prefetch();
        // videoView is set before start so that stop and release can reach this player while it
        // plays.
        TVMIDlet.getCanvas().videoView = mediaSlot;
        mediaSlot.player.start();
        super.queue.removeElementAt(0);

    }
}
