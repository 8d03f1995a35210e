package ru.syrenor.player.ui.items;

import javax.microedition.lcdui.Graphics;

/**
 * Base drawable. paint takes the x and y origin.
 */
public abstract class Item {

    public String text;

    public Item(String text) 
    {
        this.text = text;
    }

    public Item() {}

    public void setText(String text) {
        this.text = text;
    }
    
    public abstract void paint(Graphics g, int x, int y);
    
    public abstract int getContentHeight();
}
