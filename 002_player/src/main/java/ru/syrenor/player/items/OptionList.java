/*
 * Keeps a vector of Pair rows shown as a radio group or a check list, each drawn as an on or off
 * image beside its key text. focusIndex marks the highlighted row and is -1 when unfocused;
 * canMove moves it and setSelected sets it. anchorIndex remembers the one enabled row of a radio
 * group. toggleCurrent and toggleItem flip rows and keep a radio group at one enabled row, and
 * getSelectedValues collects the values of enabled rows. The row pitch in paint and getHeight must
 * match for the list to lay out correctly.
 */
package ru.syrenor.player.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.action.Action;
import ru.syrenor.player.ui.ListOwner;
import ru.syrenor.player.ui.Playable;
import ru.syrenor.player.util.ImageCache;

public final class OptionList extends IndexedItem implements Playable, ListOwner
{
    /**
     * kind is fixed by the constructor; any other value draws no images, toggling does nothing and
     * getSelectedValues returns an empty vector.
     */
    public final static int KIND_RADIO = 0, KIND_CHECK = 1;
    private int kind;

    /**
     * textColor paints the text of unfocused rows and selectedColor the row at focusIndex; both
     * can be changed by the setters below.
     */
    private int textColor = 0xFFFFFF, // Item text color
            selectedColor = 0x000000; // Focused item text color

    private Vector items;
    /**
     * focusIndex is -1 while the list has no focus; anchorIndex stays -1 until the first radio row
     * is added, and after that it indexes the single enabled radio row.
     */
    private int focusIndex = -1, anchorIndex;
    private Action listener;
    /**
     * focusTop decides whether focus enters at the first row or the last row when
     * setSelected(true) runs.
     */
    private boolean focusTop;
    private int gapAbove;

    private static Font itemFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                                Font.STYLE_PLAIN,
                                                Font.SIZE_SMALL);

    /**
     * The images come from the shared ImageCache once, when the class is loaded.
     */
    private static Image checkBoxOffImage = ImageCache.getInstance().getImage(10);
    private static Image checkBoxOnImage = ImageCache.getInstance().getImage(11);
    private static Image radioOffImage = ImageCache.getInstance().getImage(8);
    private static Image radioOnImage = ImageCache.getInstance().getImage(9);
    private static int rowSpacing = 3;

    public OptionList(int kind)
    {
        this.items = new Vector();
        this.kind = kind;

        anchorIndex = -1;
        focusTop = true;
    }

    /**
     * The first row added to a radio list is enabled and becomes the anchor, so a radio group
     * starts with a selection.
     */
    public final void addItem(Pair item)
    {
        items.addElement(item);

        if (kind == KIND_RADIO && anchorIndex == -1)
        {
            item.enabled = true;
            anchorIndex = 0;
        }
    }

    public final int getGapAbove()
    {
        return gapAbove;
    }

    public final void setGapAbove(int gapAbove)
    {
        this.gapAbove = gapAbove;
    }

    /**
     * Each row is max(font height, checkBoxOffImage height) plus rowSpacing. With a 14 px font,
     * a 12 px image and 3 rows, that is (14 + 3) * 3 = 51. gapAbove is not included.
     */
    public final int getHeight()
    {
        if (items.size() > 0)
        {
            if (itemFont.getHeight() > checkBoxOffImage.getHeight())
                return (itemFont.getHeight() + rowSpacing) * items.size();
            else
                return (checkBoxOffImage.getHeight() + rowSpacing) * items.size();
        }
        else
            return 0;
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY)
    {
        // Row pitch is the taller of the check image and the font, plus rowSpacing, as in
        // getHeight. Row i is drawn at offsetY + gapAbove + 3 + i * pitch, so with a 14 px font
        // row 2 lands 37 px below offsetY + gapAbove.
        int itemHeight = checkBoxOffImage.getHeight() >= itemFont.getHeight() ?
                checkBoxOffImage.getHeight() : itemFont.getHeight();
        graphics.setFont(itemFont);

        for (int i = 0; i < items.size(); ++i)
        {
            if (i == focusIndex)
                graphics.setColor(selectedColor);
            else
                graphics.setColor(textColor);

            Pair curItem = (Pair) items.elementAt(i);

            if (curItem.enabled)
            {
                // Radio rows use radioOnImage and radioOffImage, while check rows use
                // checkBoxOnImage and checkBoxOffImage.
                if (kind == KIND_RADIO)
                {
                    graphics.drawImage(radioOnImage, offsetX + 10, offsetY + this
                            .gapAbove + rowSpacing + i * (itemHeight + rowSpacing), Graphics.LEFT |
                            Graphics.TOP);
                }
                else if (kind == KIND_CHECK)
                {
                    graphics.drawImage(checkBoxOnImage, offsetX + 10, offsetY + this
                            .gapAbove + rowSpacing + i * (itemHeight + rowSpacing), Graphics.LEFT |
                            Graphics.TOP);
                }
            }
            else
            {
                if (kind == KIND_RADIO)
                {
                    graphics.drawImage(radioOffImage, offsetX + 10, offsetY + this
                            .gapAbove + rowSpacing + i * (itemHeight + rowSpacing), Graphics.LEFT |
                            Graphics.TOP);
                }
                else if (kind == KIND_CHECK)
                {
                    graphics.drawImage(checkBoxOffImage, offsetX + 10, offsetY + this
                            .gapAbove + rowSpacing + i * (itemHeight + rowSpacing), Graphics.LEFT |
                            Graphics.TOP);
                }
            }

            // Text starts after the image column, which is 10 px plus the width of radioOffImage.
            graphics.drawString(((Pair) items.elementAt(i)).key, offsetX + 10 +
                    radioOffImage.getWidth(), offsetY + this.gapAbove + rowSpacing + i *
                    (itemHeight + rowSpacing), Graphics.LEFT | Graphics.TOP);
        }
    }

    // Direction 0 moves up, 1 moves down; returns true when the edge is reached
    public final boolean canMove(int direction)
    {
        // Away from an edge, focus moves one row and false is returned, so the caller keeps focus
        // here. Going up from row 0 or down from the last row leaves focus where it is and returns
        // true. Any other direction changes nothing and returns false.
        boolean hitBoundary = false;

        if (direction == 0)
        {
            if (focusIndex == 0)
                hitBoundary = true;
            else
                --focusIndex;
        }
        else if (direction == 1)
        {
            if (focusIndex == items.size() - 1)
                hitBoundary = true;
            else
                ++focusIndex;
        }

        return hitBoundary;
    }

    /**
     * An empty list leaves focusIndex unchanged. Otherwise gaining focus enters at the top or
     * bottom row, as focusTop says, and losing focus resets the index to -1.
     */
    public final void setSelected(boolean focused)
    {
        if (items.size() > 0)
        {
            if (focused)
            {
                if (focusTop)
                    focusIndex = 0;
                else
                    focusIndex = items.size() - 1;
            }
            else
                focusIndex = -1;
        }
    }

    /**
     * Needs a valid focusIndex, so the list must be focused. A check row flips; for a radio row
     * the previous anchor is turned off first, so picking the row that is already anchored leaves
     * it on.
     */
    public final void toggleCurrent()
    {
        Pair focusItem = (Pair) items.elementAt(focusIndex);

        if (kind == KIND_CHECK)
        {
            if (focusItem.enabled)
                focusItem.enabled = false;
            else
                focusItem.enabled = true;
        }
        else if (kind == KIND_RADIO)
        {
            ((Pair) items.elementAt(anchorIndex)).enabled = false;
            focusItem.enabled = true;
            anchorIndex = focusIndex;
        }
    }

    /**
     * Works like toggleCurrent for a given index. An index outside 0..size-1 is ignored, and focus
     * does not move.
     */
    public final void toggleItem(int index)
    {
        if (index < items.size() && index >= 0)
        {
            Pair focusItem = (Pair) items.elementAt(index);

            if (kind == KIND_CHECK)
            {
                if (focusItem.enabled)
                    focusItem.enabled = false;
                else
                    focusItem.enabled = true;
            }
            else if (kind == KIND_RADIO)
            {
                ((Pair) items.elementAt(anchorIndex)).enabled = false;
                focusItem.enabled = true;
                anchorIndex = index;
            }
        }
    }

    public final void setFocusTop(boolean toTop)
    {
        focusTop = toTop;
    }

    /**
     * Check lists return the values of enabled rows in list order, possibly none; radio lists
     * return only the anchor row's value.
     */
    public final Vector getSelectedValues()
    {
        Vector selectedValues = new Vector();

        if (kind == KIND_CHECK)
        {
            for (int i = 0; i < items.size(); ++i)
                if (((Pair) items.elementAt(i)).enabled)
                    selectedValues.addElement(((Pair) items.elementAt(i)).value);
        }
        else if (kind == KIND_RADIO)
            selectedValues.addElement(((Pair) items.elementAt(anchorIndex)).value);

        return selectedValues;
    }

    public final Action getAction()
    {
        return listener;
    }

    public final void setListener(Action listener)
    {
        this.listener = listener;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final void setTextColor(int color)
    {
        textColor = color;
    }

    public final void setSelectedColor(int color)
    {
        selectedColor = color;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public final Pair getItem(int index)
    {
        if (index < items.size() && index >= 0)
            return (Pair) items.elementAt(index);
        else
            return null;
    }
}
