package ru.syrenor.player.ui;

import ru.syrenor.player.action.Action;

/**
 * InfoPanel items implement this so FIRE can activate their overlay. The overlay may be null.
 */
public abstract interface Playable {
    public abstract Action getPlaylist();
}
