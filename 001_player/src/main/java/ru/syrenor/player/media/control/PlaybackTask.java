/*
 * Base for the starter tasks. It owns a queue of media slots shared with the prefetchers, launches
 * those prefetchers on new threads, and listens for end of media to move on. When a player ends,
 * playerUpdate calls the subclass's start2 on the next queued slot. If the queue is empty or the
 * task is stopped, it closes the player and starts a waiter thread instead. release sets the
 * stopped flag, which turns stop, startPlayback and playerUpdate's advance into no-ops.
 */
package ru.syrenor.player.media.control;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.waiter.PlayerWaiter;
import ru.syrenor.player.media.waiter.WaiterFactory;
import ru.syrenor.player.media.prefetch.BasePrefetcher;
import ru.syrenor.player.media.prefetch.PrefetcherFactory;
import ru.syrenor.player.d.menu.ScreenReset;
import ru.syrenor.player.ui2.Texts;

public abstract class PlaybackTask implements Runnable, PlayerListener {
	
	/**
	 * Shared by reference with every prefetcher this task creates. Subclasses read element 0 and
	 * remove it after starting it.
	 */
	protected Vector queue;
	private boolean stopped = false;
	private int mediaType = -1;
	private String mediaUri;
	private int loopCount = -1;
	private BasePrefetcher currentTask;
	/**
	 * Static, so both settings apply to every task at once.
	 */
	private static boolean scaleVideo = true;
	private static int defaultPriority = 4;
	
	protected PlaybackTask() {
		this.queue = new Vector();
	}
	
	public void run() {
		// run sets up a prefetcher for the device type, records it as currentTask, and runs it on
		// its own thread.
		BasePrefetcher task = PrefetcherFactory.getInstance().createPrefetcher(TVMIDlet.getDeviceType());
		
		task.setQueue(this.queue);
		task.setPlaybackTask(this);
		task.setLoopCount(this.loopCount);
		// Media type and URI go to static BasePrefetcher setters, so they are shared by all
		// prefetchers rather than held per instance.
		BasePrefetcher.setMediaType(this.mediaType);
		BasePrefetcher.setMediaUri(this.mediaUri);
		this.currentTask = task;
		new Thread(task).start();
	}
	
	public void playerUpdate(Player player, String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA) {
			// With slots waiting and the task active, the next slot replaces the ended player.
			if ((this.queue.size() > 0) && !this.stopped) {
				try {
					start2(player);
					return;
				} catch(MediaException ex) {
					release();
					ScreenReset.resetScreen();
					TVMIDlet.getCanvas().helpOverlay.setTitle(Texts.menuStrings[50]);					
					TVMIDlet.getCanvas().helpOverlay.setText(Texts.menuStrings[51]);
					TVMIDlet.getCanvas().loading = false;
					TVMIDlet.getCanvas().helpOverlay.setVisible(true);
					TVMIDlet.getCanvas().repaint();
					return;
				}
			}
			// Reached when the queue is empty or the task is stopped. The ended player is closed,
			// the view is cleared, and a device-specific waiter thread is given this task to
			// control.
			player.close();
			TVMIDlet.getCanvas().videoView = null;
			TVMIDlet.getCanvas().repaint();
			TVMIDlet.getCanvas().serviceRepaints();
			PlayerWaiter task = WaiterFactory.getInstance().createWaiter(TVMIDlet.getDeviceType());
			task.setControl(this);
			new Thread(task).start();
		}
	}
	
	public final Vector getQueue() {
		return this.queue;
	}

	/**
	 * Runs start2 with the shown player, if any, to close. Does nothing once the task is released.
	 */
	public final void stop() throws MediaException {
		if(!this.stopped) {
			start2(TVMIDlet.getCanvas().videoView != null
					? TVMIDlet.getCanvas().videoView.player : null);
		}
	}
	
	/**
	 * Starts another prefetcher with a target queue length and volume, and does nothing after
	 * release. Unlike run, it changes neither currentTask nor the static media type and URI.
	 */
	public final void startPlayback(int queueLength, float volume) {
		if(!this.stopped) {
			BasePrefetcher task = PrefetcherFactory.getInstance().createPrefetcher(TVMIDlet.getDeviceType());
			
			task.setQueueLength(queueLength);
			task.setQueue(this.queue);
			task.setPlaybackTask(this);
			task.setVolume(volume);
			task.setLoopCount(this.loopCount);
			new Thread(task).start();
		}
	}
	
    protected abstract void start2(Player player) throws MediaException;
    
    /**
     * Marks the task stopped, so later stop or startPlayback calls and end-of-media advances do
     * nothing. A shown player that is not yet closed is closed and the view is cleared, then the
     * canvas repaints.
     */
    public final void release() {
    	this.stopped = true;
    	if (TVMIDlet.getCanvas().videoView != null) {
    		if (TVMIDlet.getCanvas().videoView.player.getState() != Player.CLOSED) {
    			TVMIDlet.getCanvas().videoView.player.close();
        		TVMIDlet.getCanvas().videoView = null;
    		}
    	}
    	TVMIDlet.getCanvas().repaint();
    	TVMIDlet.getCanvas().serviceRepaints();
    }
    
    public final boolean isStopped() {
    	return this.stopped;
    }
    
    public final void setMediaType(int mediaType) {
    	this.mediaType = mediaType;
    }
    
    public final void setMediaUri(String mediaUri) {
    	this.mediaUri = mediaUri;
    }
    
    public final void setLoopCount(int loopCount) {
    	this.loopCount = loopCount;
    }
    
    public final void setCurrentTask(BasePrefetcher task) {
    	this.currentTask = task;
    }
    
    public final BasePrefetcher getCurrentTask() {
    	return this.currentTask;
    }
    
    public static int getDefaultPriority() {
    	return defaultPriority;
    }
    
    public static void setDefaultPriority(int defaultPriority) {
    	PlaybackTask.defaultPriority = defaultPriority;
    }
    
    public static boolean isScaleVideo() {
    	return scaleVideo;
    }
    
    public static void setScaleVideo(boolean scaleVideo) {
    	PlaybackTask.scaleVideo = scaleVideo;
    }
    
}
