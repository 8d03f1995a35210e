package ru.syrenor.player.b.a;

/**
 * Thrown when reading a response body or headers fails. It carries no message.
 */
public final class HttpIOException extends HttpException {

	public HttpIOException() { super(); }
	
}
