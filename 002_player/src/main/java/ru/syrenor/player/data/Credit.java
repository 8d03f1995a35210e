package ru.syrenor.player.data;

/**
 * One download link: its url and the label shown.
 */
public final class Credit {

	public String url;

	public String label;

}
