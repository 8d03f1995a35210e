/*
 * Base for canvas list items: a public label plus abstract paint at an x, y offset and getHeight
 * for layout.
 */
package ru.syrenor.player.items;

import javax.microedition.lcdui.Graphics;

public abstract class BaseItem
{
    public String label;


    public void setLabel(String label)
    {
        this.label = label;
    }

    public abstract void paint(Graphics g, int x, int y);
    public abstract int getHeight();

    public BaseItem(String label)
    {
        this.label = label;
    }

    public BaseItem() {}
}
