package ru.syrenor.player.data;

/**
 * Non-final base for ChannelInfo and Channel, holding a title and a name.
 */
public class Resource {

	public String title;

	public String name;

}
