/*
 * Stand-in for the phone's video device: the Player that Manager gives for a 3GP clip. It fetches
 * the clip on realize(), moves through the JSR-135 states, and on start() tells its listeners
 * STARTED and, after the play time the clip's mvhd box names, END_OF_MEDIA. Listeners are told on
 * the player's own event thread, as on a phone. Nothing is decoded or drawn.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

final class ClipPlayer implements Player {

	/** Play time of a clip that names none (no mvhd box), in microseconds. */
	private static final long DEFAULT_PLAY_TIME = 1000000L;

	/** Connect and read timeout of the fetch, in milliseconds. */
	private static final int TIMEOUT = 30000;

	private static final String VIDEO_CONTROL = "VideoControl";

	private static final String CONTROL_PACKAGE = "javax.microedition.media.control.";

	/** http:// locator of the clip, or null when it comes from source. */
	private final String locator;

	private InputStream source;

	private final String contentType;

	private volatile int state = UNREALIZED;

	private byte[] clip;

	/** Play time the clip names, in microseconds, or TIME_UNKNOWN. */
	private long duration = TIME_UNKNOWN;

	/** Media time at the last start, stop or set, in microseconds. */
	private long mediaTime;

	/** Clock time of the last start, in milliseconds. */
	private long startedAt;

	/** Clock time at which the clip ends, in milliseconds; 0 while not playing. */
	private long endAt;

	private int loopCount = 1;

	/** Plays left before the player stops at the end, counting the current one. */
	private int loopsLeft = 1;

	private ClipVideoControl videoControl;

	private final Vector listeners = new Vector();

	/** Events not yet told, each {event, data}. */
	private final Vector events = new Vector();

	private Thread eventThread;

	ClipPlayer(String locator, InputStream source, String contentType) {
		this.locator = locator;
		this.source = source;
		this.contentType = contentType;
	}

	/** Fetches the clip and reads its play time. */
	public void realize() throws MediaException {
		synchronized (this) {
			checkNotClosed();
			if (state != UNREALIZED) {
				return;
			}
		}
		byte[] data = fetch();
		synchronized (this) {
			checkNotClosed();
			if (state == UNREALIZED) {
				clip = data;
				duration = readDuration(data);
				videoControl = new ClipVideoControl();
				state = REALIZED;
			}
		}
	}

	public void prefetch() throws MediaException {
		realize();
		synchronized (this) {
			checkNotClosed();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}
	}

	/** Plays from the current media time, or from the start once the end was reached. */
	public void start() throws MediaException {
		prefetch();
		synchronized (this) {
			checkNotClosed();
			if (state == STARTED) {
				return;
			}
			if (mediaTime >= playTime()) {
				mediaTime = 0;
			}
			state = STARTED;
			schedule(System.currentTimeMillis());
			post(PlayerListener.STARTED, Long.valueOf(mediaTime));
		}
	}

	public synchronized void stop() throws MediaException {
		checkNotClosed();
		if (state != STARTED) {
			return;
		}
		mediaTime = currentMediaTime();
		endAt = 0;
		state = PREFETCHED;
		post(PlayerListener.STOPPED, Long.valueOf(mediaTime));
	}

	public synchronized void deallocate() {
		checkNotClosedState();
		if (state == STARTED) {
			try {
				stop();
			} catch (MediaException e) {
				// not closed, so stop() does not throw
			}
		}
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
			endAt = 0;
			clip = null;
			closeSource();
			post(PlayerListener.CLOSED, null);
		}
		Manager.unregister(this);
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		checkRealized();
		long playTime = playTime();
		mediaTime = now < 0 ? 0 : (now > playTime ? playTime : now);
		if (state == STARTED) {
			schedule(System.currentTimeMillis());
			notifyAll();
		}
		return mediaTime;
	}

	public synchronized long getMediaTime() {
		checkNotClosedState();
		return currentMediaTime();
	}

	public int getState() {
		return state;
	}

	public synchronized long getDuration() {
		checkNotClosedState();
		return duration;
	}

	public synchronized String getContentType() {
		checkRealized();
		return contentType;
	}

	public synchronized void setLoopCount(int count) {
		checkNotClosedState();
		if (state == STARTED) {
			throw new IllegalStateException("Player started");
		}
		if (count == 0) {
			throw new IllegalArgumentException("Loop count 0");
		}
		loopCount = count;
		loopsLeft = count;
	}

	public synchronized void addPlayerListener(PlayerListener listener) {
		checkNotClosedState();
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public synchronized void removePlayerListener(PlayerListener listener) {
		checkNotClosedState();
		listeners.removeElement(listener);
	}

	public synchronized Control[] getControls() {
		checkRealized();
		return new Control[] { videoControl };
	}

	/** The VideoControl, by its short or full name; null for any other control. */
	public synchronized Control getControl(String type) {
		if (type == null) {
			throw new IllegalArgumentException("type is null");
		}
		checkRealized();
		if (VIDEO_CONTROL.equals(type) || (CONTROL_PACKAGE + VIDEO_CONTROL).equals(type)) {
			return videoControl;
		}
		return null;
	}

	private byte[] fetch() throws MediaException {
		String name = locator != null ? locator : contentType;
		InputStream in = source;
		if (locator == null && in == null) {
			throw new MediaException("Clip already read - " + name);
		}
		try {
			if (locator != null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(locator).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new MediaException("Status " + status + " - " + locator);
				}
				in = conn.getInputStream();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			if (out.size() == 0) {
				throw new MediaException("Empty clip - " + name);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new MediaException("Cannot fetch " + name + " - " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			source = null;
		}
	}

	private void closeSource() {
		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
			}
			source = null;
		}
	}

	/**
	 * Play time named by the mvhd box inside the top-level moov box (duration / timescale), in
	 * microseconds, or TIME_UNKNOWN without one.
	 */
	static long readDuration(byte[] data) {
		int[] moov = findBox(data, 0, data.length, "moov");
		if (moov == null) {
			return TIME_UNKNOWN;
		}
		int[] mvhd = findBox(data, moov[0], moov[1], "mvhd");
		if (mvhd == null) {
			return TIME_UNKNOWN;
		}
		int at = mvhd[0];
		boolean wide = data[at] == 1;
		// version/flags, then creation and modification times (4 bytes each, 8 in version 1)
		int timescaleAt = at + (wide ? 20 : 12);
		int durationLength = wide ? 8 : 4;
		if (timescaleAt + 4 + durationLength > mvhd[1]) {
			return TIME_UNKNOWN;
		}
		long timescale = read(data, timescaleAt, 4);
		long units = read(data, timescaleAt + 4, durationLength);
		if (timescale <= 0 || units < 0) {
			return TIME_UNKNOWN;
		}
		return units / timescale * 1000000L + units % timescale * 1000000L / timescale;
	}

	/**
	 * The first box of the given type between from and to, as {content start, end}, or null.
	 */
	private static int[] findBox(byte[] data, int from, int to, String type) {
		int at = from;
		while (at + 8 <= to) {
			long size = read(data, at, 4);
			int header = 8;
			if (size == 1) {
				if (at + 16 > to) {
					return null;
				}
				size = read(data, at + 8, 8);
				header = 16;
			} else if (size == 0) {
				size = to - at;
			}
			if (size < header || size > to - at) {
				return null;
			}
			if (data[at + 4] == type.charAt(0) && data[at + 5] == type.charAt(1)
					&& data[at + 6] == type.charAt(2) && data[at + 7] == type.charAt(3)) {
				return new int[] { at + header, at + (int) size };
			}
			at += (int) size;
		}
		return null;
	}

	/** Big-endian unsigned number of length bytes. */
	private static long read(byte[] data, int at, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (data[at + i] & 0xFF);
		}
		return value;
	}

	private long playTime() {
		return duration != TIME_UNKNOWN ? duration : DEFAULT_PLAY_TIME;
	}

	private long currentMediaTime() {
		if (state != STARTED) {
			return mediaTime;
		}
		long now = mediaTime + (System.currentTimeMillis() - startedAt) * 1000L;
		return Math.min(now, playTime());
	}

	/** Plays on from mediaTime: the end of the clip falls due after the rest of its play time. */
	private void schedule(long now) {
		startedAt = now;
		endAt = now + (playTime() - mediaTime) / 1000L;
	}

	/** Called on the event thread, holding the lock, once the end of the clip falls due. */
	private void endOfMedia(long now) {
		Long end = Long.valueOf(playTime());
		if (loopCount == -1 || loopsLeft > 1) {
			if (loopsLeft > 1) {
				loopsLeft--;
			}
			post(PlayerListener.END_OF_MEDIA, end);
			mediaTime = 0;
			schedule(now);
			post(PlayerListener.STARTED, Long.valueOf(0L));
		} else {
			loopsLeft = loopCount;
			mediaTime = playTime();
			endAt = 0;
			state = PREFETCHED;
			post(PlayerListener.END_OF_MEDIA, end);
		}
	}

	/** Queues an event for the event thread, which is started with the first event. */
	private void post(String event, Object data) {
		events.addElement(new Object[] { event, data });
		if (eventThread == null) {
			eventThread = new EventThread();
			eventThread.start();
		}
		notifyAll();
	}

	private void checkNotClosed() throws MediaException {
		if (state == CLOSED) {
			throw new MediaException("Player closed");
		}
	}

	private void checkNotClosedState() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player closed");
		}
	}

	private void checkRealized() {
		checkNotClosedState();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player not realized");
		}
	}

	/**
	 * Tells the listeners the queued events in order, and raises END_OF_MEDIA when it falls due.
	 * Ends after telling CLOSED.
	 */
	private final class EventThread extends Thread {

		EventThread() {
			super("ClipPlayer events");
			setDaemon(true);
		}

		public void run() {
			while (true) {
				Object[] event;
				PlayerListener[] targets;
				synchronized (ClipPlayer.this) {
					while (events.isEmpty()) {
						if (state == CLOSED) {
							listeners.removeAllElements();
							eventThread = null;
							return;
						}
						long now = System.currentTimeMillis();
						if (endAt != 0 && now >= endAt) {
							endOfMedia(now);
						} else {
							try {
								ClipPlayer.this.wait(endAt != 0 ? endAt - now : 0);
							} catch (InterruptedException e) {
							}
						}
					}
					event = (Object[]) events.elementAt(0);
					events.removeElementAt(0);
					targets = new PlayerListener[listeners.size()];
					listeners.copyInto(targets);
				}
				for (int i = 0; i < targets.length; i++) {
					try {
						targets[i].playerUpdate(ClipPlayer.this, (String) event[0], event[1]);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
