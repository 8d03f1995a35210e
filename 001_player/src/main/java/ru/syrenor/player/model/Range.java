/*
 * Keeps start and end as plain strings, with no parsing or ordering check.
 */
package ru.syrenor.player.model;

public final class Range {

	public String start;

	public String end;

}
