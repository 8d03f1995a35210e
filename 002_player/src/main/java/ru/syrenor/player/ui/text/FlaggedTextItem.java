/*
 * A BaseItem that also carries a visibility flag and accepts replacement text.
 */
package ru.syrenor.player.ui.text;

import ru.syrenor.player.items.BaseItem;

public abstract class FlaggedTextItem extends BaseItem {
	public abstract boolean isVisible();
	public abstract void setVisible(boolean visible);
	public abstract void setText(String s);
}
