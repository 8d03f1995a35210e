package ru.syrenor.player.data;

/**
 * Version reply: the current version, the update kind ("none", "recommended", ...), the update
 * link and the message.
 */
public final class ChannelMeta {

	public String currentVersion;

	public String update;

	public String updateLink;

	public String message;

}
