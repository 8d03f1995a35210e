package ru.syrenor.player.b.a;

/**
 * Common base for the loader failures, so callers can catch one type.
 */
public class HttpException extends Exception {

	public HttpException() { super(); }
	
	public HttpException(String message, Throwable cause) {
		super(message);
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
	}
	
}
