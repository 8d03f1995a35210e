package ru.syrenor.player.ui.text;

import ru.syrenor.player.items.BaseItem;

public abstract class FlaggedTextItem extends BaseItem {
	public abstract boolean isSelected();
	public abstract void setSelected(boolean s);
	public abstract void setText(String s);
}
