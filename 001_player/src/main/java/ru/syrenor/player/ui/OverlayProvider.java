package ru.syrenor.player.ui;

import ru.syrenor.player.a.ItemListener;

/**
 * InfoPanel items implement this so FIRE can activate their overlay. The overlay may be null.
 */
public abstract interface OverlayProvider {
    public abstract ItemListener getOverlay();
}
