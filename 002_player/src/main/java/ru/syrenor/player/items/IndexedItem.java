package ru.syrenor.player.items;

/**
 * Abstract visual item that keeps a vertical gap above itself.
 */
public abstract class IndexedItem extends BaseItem
{
    /**
     * Items add this gap when painting, but their getHeight does not include it.
     */
    public abstract int getGapAbove();

    public abstract void setGapAbove(int gapAbove);

    public IndexedItem(String label)
    {
        super(label);
    }

    public IndexedItem() {}
}
