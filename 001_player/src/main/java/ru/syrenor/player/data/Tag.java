/*
 * Holds a single public label string, null until something assigns it.
 */
package ru.syrenor.player.data;

public final class Tag {

    public String label;
}
