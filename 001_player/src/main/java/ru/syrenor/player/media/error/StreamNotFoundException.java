/*
 * A PlayerException that the prefetcher throws when a segment's bitrate list is missing, so it
 * fetches the segment id again.
 */
package ru.syrenor.player.media.error;

public final class StreamNotFoundException extends PlayerException {

	public StreamNotFoundException() { super(); }

	public StreamNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
