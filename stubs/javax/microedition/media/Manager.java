/*
 * Stand-in for the phone's video device: the JSR-135 Manager. It comes ahead of MicroEmulator's
 * Manager on the classpath and replaces it. createPlayer(String) gives a ClipPlayer for an
 * http:// locator (MicroEmulator's answers null); the audio players and tones stay MicroEmulator's.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final String VIDEO_TYPE = "video/3gpp";

	private static final String PROTOCOL = "http";

	/** MicroEmulator's tone generator, made on the first tone. */
	private static PCTone pcTone;

	public Manager() {
	}

	/** The content types played over the given protocol; null asks for all of them. */
	public static String[] getSupportedContentTypes(String protocol) {
		if (protocol == null || PROTOCOL.equals(protocol)) {
			return new String[] { VIDEO_TYPE };
		}
		return new String[0];
	}

	/** The protocols the given content type is played over; null asks for all of them. */
	public static String[] getSupportedProtocols(String contentType) {
		if (contentType == null || VIDEO_TYPE.equals(contentType)) {
			return new String[] { PROTOCOL };
		}
		return new String[0];
	}

	/**
	 * An http:// locator gives an unrealized ClipPlayer, which fetches the clip on realize();
	 * any other locator throws MediaException.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		if (!locator.startsWith(PROTOCOL + "://")) {
			throw new MediaException("Unsupported locator - " + locator);
		}
		return register(new ClipPlayer(locator, null, VIDEO_TYPE));
	}

	/**
	 * video/3gpp gives a ClipPlayer that reads the stream on realize(). The audio types go to
	 * MicroEmulator's own players, as its Manager does; other types throw MediaException.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		if (VIDEO_TYPE.equals(type)) {
			return register(new ClipPlayer(null, stream, type));
		}
		if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, type);
			return register(player);
		}
		if ("audio/midi".equals(type)) {
			MidiAudioPlayer player = new MidiAudioPlayer();
			player.open(stream, type);
			return register(player);
		}
		throw new MediaException("Unsupported content type - " + type);
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		if (pcTone == null) {
			pcTone = new PCTone();
		}
		try {
			pcTone.play(note, duration, volume);
		} catch (RuntimeException e) {
			// no sound line on this machine
			throw new MediaException("Cannot play tone - " + e.getMessage());
		}
	}

	/** MicroEmulator closes the registered players when the MIDlet ends. */
	private static Player register(Player player) {
		synchronized (MIDletBridge.class) {
			MIDletBridge.addMediaPlayer(player);
		}
		return player;
	}

	static void unregister(Player player) {
		synchronized (MIDletBridge.class) {
			MIDletBridge.removeMediaPlayer(player);
		}
	}
}
