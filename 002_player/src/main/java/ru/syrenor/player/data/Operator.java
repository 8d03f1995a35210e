package ru.syrenor.player.data;

/**
 * A mobile operator (provider): id is sent back, name is shown.
 */
public final class Operator {

	public String id;

	public String name;

}
