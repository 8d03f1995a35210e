/*
 * Declares a selected-state setter and a check whether movement in a direction is allowed.
 */
package ru.syrenor.player.ui;

public interface ListOwner {

    void setSelected(boolean selected);

    boolean canMove(int direction);
}
