/*
 * A checked exception for playback failures; the prefetcher catches it, then stops playback and
 * shows the help banner.
 */
package ru.syrenor.player.media.error;

public class PlayerException extends Exception {

	public PlayerException() { super(); }
	
	public PlayerException(String message, Throwable cause) {
		super(message);
	}

	public PlayerException(String message) {
		super(message);
	}

	public PlayerException(Throwable cause) {
	}
	
}
