package ru.syrenor.player.data;

public final class LoginResponse extends ApiResponse {

	/**
	 * Login and password stay strings; nothing here parses them as numbers.
	 */
	public String login;

	public String password;
}
