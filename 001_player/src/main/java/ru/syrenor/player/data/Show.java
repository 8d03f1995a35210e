package ru.syrenor.player.data;

/**
 * Only holds references; details and tag start null.
 */
public final class Show {

	public VideoInfo details;

	public Tag tag;

	public String title;

}
