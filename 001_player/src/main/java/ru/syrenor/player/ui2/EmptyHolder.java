package ru.syrenor.player.ui2;

/**
 * Declares no fields or methods.
 */
public final class EmptyHolder {

}
