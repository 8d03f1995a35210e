package ru.syrenor.player.data;

/**
 * Version reply: title is the current version, url the update kind ("none", "recommended",
 * ...), logo the update link, genre the message.
 */
public final class ChannelMeta {

	public String title;

	public String url;

	public String logo;

	public String genre;

}
