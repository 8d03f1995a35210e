package ru.syrenor.player.data;

public final class UserInfo {

	public String login;

	/**
	 * Times are strings; any parsing or ordering is left to callers.
	 */
	public String password;

	public String nick;

	public String token;

	public String region;

}
