package ru.syrenor.player.ui.items;

/**
 * Holds one list entry's label, value and checked flag, which ChoiceList reads and sets directly.
 */
public final class ListEntry {
    
    String label;
    public Object value;
    boolean selected;

    public ListEntry(String label, Object value)
    {
        this.label = label;
        this.value = value;
        this.selected = false;
    }
}
