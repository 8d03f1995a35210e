package ru.syrenor.player.data;

/**
 * Non-final base for ChannelInfo and Channel, holding an id and a type.
 */
public class Resource {

	public String title;

	public String description;

}
