package ru.syrenor.player.data;

/**
 * Saved sign-in form: label is the login, hint the password, visible the "remember" flag.
 */
public final class OverlayState {

	public String hint;

	public String label;

	public boolean visible;

}
