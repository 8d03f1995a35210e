package ru.syrenor.player.data;

/**
 * Adds a display name, logo and url to the resource id and type.
 */
public final class ChannelInfo extends Resource {

    public String subscribed;

    public String price;

    public String link;
}
