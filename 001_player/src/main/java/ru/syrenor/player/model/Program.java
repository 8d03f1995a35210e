package ru.syrenor.player.model;

public final class Program {

	public String date;

	/**
	 * Times are strings; any parsing or ordering is left to callers.
	 */
	public String startTime;

	public String endTime;

	public String genre;

	public String summary;

}
