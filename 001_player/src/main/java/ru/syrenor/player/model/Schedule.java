/*
 * Keeps four unparsed strings describing a scheduled time, all initially null.
 */
package ru.syrenor.player.model;

public final class Schedule {

	public String day;

	public String slot;

	public String timezone;

	public String weekday;
}
