/*
 * Extends Item with a settable vertical offset that subclasses add to the y they paint at.
 */
package ru.syrenor.player.ui.items;

public abstract class SizedItem extends Item {

    public SizedItem() {
        super();
    }

    public SizedItem(String text) {
        super(text);
    }

    public abstract int getMarginTop();

    public abstract void setMarginTop(int offset);
}
