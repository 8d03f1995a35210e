/*
 * Draws a horizontal dotted rule across the clip width, optionally over a solid shadow line, at
 * spacing plus marginTop below y.
 */
package ru.syrenor.player.ui.items;

import javax.microedition.lcdui.Graphics;

public final class Separator extends SizedItem {

    private int lineColor;
    private int shadowColor;
    private int marginTop;

    private int spacing = 0;

    public Separator(int spacing, int color, int shadowColor) {
        this.spacing = spacing;
        this.lineColor = color;
        this.shadowColor = shadowColor;
    }

    public void paint(Graphics g, int x, int y) {
        // A shadow color of 0xFFFFFFFF skips the solid pass; otherwise the dotted line drawn at
        // the same y lets the shadow show in its gaps.
        if (shadowColor != 0xFFFFFFFF) {
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(shadowColor);
            g.drawLine(0, y + spacing + marginTop, g.getClipWidth() - 1, y + spacing + marginTop);
        }

        g.setColor(lineColor);
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine(0, y + spacing + marginTop, g.getClipWidth() - 1, y + spacing + marginTop);
        // The stroke is reset to solid so later drawing on this Graphics is not dotted.
        g.setStrokeStyle(Graphics.SOLID);
    }

    public int getContentHeight() {
        return 1 + spacing;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int offset) {
        marginTop = offset;
    }
}
