package ru.syrenor.player.model;

public final class Tag {

    /**
     * A single string value that stays null until assigned.
     */
    public String value;
}
