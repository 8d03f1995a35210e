package ru.syrenor.player.model;

/**
 * Non-final base class; Episode and Section extend it to inherit the id.
 */
public class Item {

	public String id;

}
