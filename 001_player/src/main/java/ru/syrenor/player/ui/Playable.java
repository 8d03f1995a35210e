package ru.syrenor.player.ui;

import ru.syrenor.player.action.Action;

/**
 * PagedList items implement this so FIRE can run their action. The action may be null.
 */
public abstract interface Playable {
    public abstract Action getAction();
}
