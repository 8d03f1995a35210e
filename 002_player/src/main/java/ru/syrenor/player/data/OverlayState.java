package ru.syrenor.player.data;

/**
 * Saved sign-in form: the login, the password and the "remember" flag.
 */
public final class OverlayState {

	public String password;

	public String login;

	public boolean remember;

}
