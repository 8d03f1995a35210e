/*
 * Keeps host and port as strings; the port is never parsed here.
 */
package ru.syrenor.player.model;

public final class Server {

    public String host;

    public String port;
}
