/*
 * Draws a block of text wrapped once, at construction, to the main canvas width minus 10 px,
 * either left-aligned at a 10 px indent or centered on the clip. Each line sits one font height
 * below the one before, and the whole block is shifted down by topOffset and gapAbove. getHeight
 * counts the lines and topOffset but not gapAbove.
 */
package ru.syrenor.player.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.TextUtils;

public final class LabelItem extends IndexedItem
{
    /**
     * alignment takes LEFT or CENTER; any other value makes paint draw nothing.
     */
    private int textColor, topOffset, alignment = LEFT, gapAbove;
    private Vector lines;

    public static final byte LEFT = 0x0, CENTER = 0x1;

    private static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                                 Font.STYLE_PLAIN,
                                                 Font.SIZE_SMALL);

    /**
     * This constructor leaves textColor at 0 and alignment at LEFT; the second argument is the
     * top offset.
     */
    public LabelItem(String text, int topOffset)
    {
        super(text);
        this.topOffset = topOffset;

        label = text;
        // The main canvas must exist before construction, and lines are not rebuilt if setLabel
        // changes the label later.
        lines = TextUtils.wrapText(text, TVMIDlet.getMainCanvas().width -
                                         10, labelFont);
    }

    public LabelItem(String text, int topOffset, int textColor, int alignment)
    {
        super(text);

        this.topOffset = topOffset;
        this.alignment = alignment;
        this.textColor = textColor;

        label = text;
        lines = TextUtils.wrapText(text, TVMIDlet.getMainCanvas().width -
                                         10, labelFont);
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY)
    {
        graphics.setColor(textColor);
        graphics.setFont(labelFont);

        switch (alignment)
        {
            case LEFT:
                for (int i = 0; i < lines.size(); ++i)
                {
                    graphics.drawString(lines.elementAt(i).toString(), offsetX +
                            10, offsetY + i * labelFont.getHeight() + topOffset + gapAbove,
                            Graphics.TOP | Graphics.LEFT);
                }

                break;
            case CENTER:
                // Centered lines take half the clip width as x and ignore offsetX.
                for (int i = 0; i < lines.size(); ++i)
                {
                    graphics.drawString(lines.elementAt(i).toString(),
                                        graphics.getClipWidth() / 2, offsetY + i * 
                            labelFont.getHeight() + topOffset + gapAbove, 
                            Graphics.TOP|Graphics.HCENTER);
                }

                break;
        }
    }

    /**
     * Example: 3 lines in a 14 px font with topOffset 5 give 42 + 5 = 47.
     */
    public final int getHeight()
    {
        return labelFont.getHeight() * lines.size() + topOffset;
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
