package ru.syrenor.player.model;

/**
 * Only holds references; playlist and tag start null.
 */
public final class Bundle {

	public Playlist playlist;

	public Tag tag;

	public String label;

}
