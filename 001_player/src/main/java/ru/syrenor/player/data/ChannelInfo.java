package ru.syrenor.player.data;

/**
 * Adds the subscribed flag, price and link to the resource title and name.
 */
public final class ChannelInfo extends Resource {

    public String subscribed;

    public String price;

    public String link;
}
