/*
 * Raised by HttpLoader for a non-200 status, carrying the URI and the IOException.
 */
package ru.syrenor.player.media.error;

public final class HttpStatusException extends PlayerException {

	public HttpStatusException() { super(); }
	
	public HttpStatusException(String message, Throwable cause) {
		super(message, cause);
	}

}
