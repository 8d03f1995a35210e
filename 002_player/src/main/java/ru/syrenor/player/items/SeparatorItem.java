/*
 * Draws a horizontal separator across the whole clip from x = 0, placed spacing plus gapAbove
 * below the offset.
 */
package ru.syrenor.player.items;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends IndexedItem
{
    private int lineColor, gapAbove, spacing = 0;
    /**
     * -1 means no shadow line is drawn; any other value is used as its color.
     */
    private int shadowColor = -1;

    public SeparatorItem(int spacing, int lineColor, int shadowColor)
    {
        this.spacing = spacing;
        this.lineColor = lineColor;
        this.shadowColor = shadowColor;
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY)
    {
        // The solid shadow line is drawn first at the same y, so it shows through the gaps of the
        // dotted line drawn over it.
        if (shadowColor != -1)
        {
            graphics.setStrokeStyle(Graphics.SOLID);
            graphics.setColor(shadowColor);
            graphics.drawLine(0, offsetY + spacing + gapAbove, graphics
                    .getClipWidth() - 1, offsetY + spacing + gapAbove);
        }

        graphics.setColor(lineColor);
        graphics.setStrokeStyle(Graphics.DOTTED);
        graphics.drawLine(0, offsetY + spacing + gapAbove, graphics
                .getClipWidth() - 1, offsetY + spacing + gapAbove);
        // Resets the stroke so that later drawing on the same Graphics is not dotted.
        graphics.setStrokeStyle(Graphics.SOLID);
    }

    public final int getHeight()
    {
        // The 1 px line plus spacing; the line is drawn at offsetY + gapAbove + spacing.
        return 1 + spacing;
    }

    public final int getGapAbove()
    {
        return gapAbove;
    }

    public final void setGapAbove(int gapAbove)
    {
        this.gapAbove = gapAbove;
    }
}
