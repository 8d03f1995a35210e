/*
 * Error HttpLoader raises when reading a response fails, with no message.
 */
package ru.syrenor.player.media.error;

public final class HttpIOException extends PlayerException {

	public HttpIOException() { super(); }
	
}
