package ru.syrenor.player.data;

public final class UserInfo {

	public String login;

	/**
	 * Values are strings; any parsing is left to callers.
	 */
	public String password;

	public String nick;

	public String token;

	public String status;

}
