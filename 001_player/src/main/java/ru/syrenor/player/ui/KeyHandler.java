package ru.syrenor.player.ui;

/**
 * For components that can be switched on or off and that take key codes.
 */
public interface KeyHandler {

    void setActive(boolean flag);

    boolean handleKey(int key);
}
