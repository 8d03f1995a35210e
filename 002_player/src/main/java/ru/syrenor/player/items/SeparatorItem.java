package ru.syrenor.player.items;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends IndexedItem
{
    private int lineColor, gapAbove, gapBelow = 0;
    /**
     * -1 means no solid line is drawn under the dotted one.
     */
    private int topLineColor = -1;

    public SeparatorItem(int height, int lineColor, int topLineColor)
    {
        this.gapBelow = height;
        this.lineColor = lineColor;
        this.topLineColor = topLineColor;
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY)
    {
        if (topLineColor != -1)
        {
            graphics.setStrokeStyle(Graphics.SOLID);
            graphics.setColor(topLineColor);
            // The solid line goes first, so the dotted line drawn over it at the same y shows the
            // top color in its gaps.
            graphics.drawLine(0, offsetY + gapBelow + gapAbove, graphics
                    .getClipWidth() - 1, offsetY + gapBelow + gapAbove);
        }

        graphics.setColor(lineColor);
        graphics.setStrokeStyle(Graphics.DOTTED);
        graphics.drawLine(0, offsetY + gapBelow + gapAbove, graphics
                .getClipWidth() - 1, offsetY + gapBelow + gapAbove);
        // The stroke is reset so items painted after this one are not dotted.
        graphics.setStrokeStyle(Graphics.SOLID);
    }

    public final int getHeight()
    {
        // The 1 px line plus gapBelow; the line is drawn at offsetY + gapAbove + gapBelow.
        return 1 + gapBelow;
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
