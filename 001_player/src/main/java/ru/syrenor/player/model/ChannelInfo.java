package ru.syrenor.player.model;

/**
 * Adds a display name, logo and url to the resource id and type.
 */
public final class ChannelInfo extends Resource {

    public String name;

    public String logo;

    public String url;
}
