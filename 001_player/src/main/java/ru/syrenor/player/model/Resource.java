package ru.syrenor.player.model;

/**
 * Non-final base for ChannelInfo and Channel, holding an id and a type.
 */
public class Resource {

	public String resourceId;

	public String resourceType;

}
