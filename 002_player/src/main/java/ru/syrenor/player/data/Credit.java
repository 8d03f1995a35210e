package ru.syrenor.player.data;

/**
 * One download link: role is the url, person the label shown.
 */
public final class Credit {

	public String role;

	public String person;

}
