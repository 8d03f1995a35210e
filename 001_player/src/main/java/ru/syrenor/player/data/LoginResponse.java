package ru.syrenor.player.data;

public final class LoginResponse extends ApiResponse {

	/**
	 * Season and series stay strings; nothing here parses them as numbers.
	 */
	public String login;

	public String password;
}
