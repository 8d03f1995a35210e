package ru.syrenor.player.model;

public final class Episode extends Item {

	/**
	 * Season and series stay strings; nothing here parses them as numbers.
	 */
	public String season;

	public String series;
}
