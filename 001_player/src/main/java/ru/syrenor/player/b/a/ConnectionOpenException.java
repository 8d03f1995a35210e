package ru.syrenor.player.b.a;

/**
 * Thrown when opening a connection fails. The message names the URI.
 */
public final class ConnectionOpenException extends HttpException {

	public ConnectionOpenException() { super(); }

	public ConnectionOpenException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
