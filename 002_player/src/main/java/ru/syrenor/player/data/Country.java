package ru.syrenor.player.data;

/**
 * A country to pick an operator from: id is sent back, name is shown.
 */
public final class Country {

	public String id;

	public String name;

}
