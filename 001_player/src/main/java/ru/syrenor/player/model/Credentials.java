package ru.syrenor.player.model;

public final class Credentials {

    /**
     * Both fields are null until assigned; nothing is checked here.
     */
    public String login;

    public String password;

}
