package ru.syrenor.player.data;

/**
 * One row of a video or programme list: its id, startTime its price (or start time in a
 * day programme), programTitle its title.
 */
public final class Schedule {

	public String id;

	public String startTime;

	public String programTitle;

}
