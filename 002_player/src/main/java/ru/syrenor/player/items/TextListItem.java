/*
 * A selectable list row whose label is word-wrapped once, at construction, to the main canvas
 * width minus 10. It is painted with either normal or selected colours and fonts. The owning list
 * sets gapAbove to the row's offset in its content, and paint adds it to y. Height is the larger
 * font height for the row's weight times the line count, plus topPadding and spacing. The row also
 * stores an Action for its owner to read.
 */
package ru.syrenor.player.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.Action;
import ru.syrenor.player.ui.ListOwner;
import ru.syrenor.player.ui.Playable;
import ru.syrenor.player.util.TextUtils;

public final class TextListItem extends IndexedItem implements Playable, ListOwner {
    private int gapAbove;
    private int spacing;
    private Vector lines;
    private int backgroundColor;
    private int highlightColor;
    private int textColor;
    private int selectedTextColor;
    private boolean fullWidth;
    private boolean selected;
    private boolean bold;
    
    private static Font regularFont;
    private static Font regularFontSecondary;
    private static Font boldFont;
    private static Font boldFontSecondary;
    private static int topPadding;
    private Action action;
    
    /**
     * Every direction is allowed, so a list that checks canMove before moving is never held on
     * this row.
     */
    public boolean canMove(int direction) {
        return true;
    }
    
    public void setBold(boolean bold) {
        this.bold = bold;
    }
    
    /**
     * The field defaults below are all replaced by the arguments except spacing, which stays at 5.
     */
    public TextListItem(String label, int indent, int textColor, int selectedTextColor, int backgroundColor, int highlightColor, boolean fullWidth) {
        super(label);
        this.backgroundColor = -1;
        this.highlightColor = -1;
        this.textColor = 26265;
        this.selectedTextColor = 0;
        this.fullWidth = false;
        this.bold = false;
        this.spacing = 5;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.fullWidth = fullWidth;
        // Wrapping always measures with the regular font, and the main canvas must already exist.
        // A later setBold changes the font and height but does not re-wrap the lines.
        this.lines = TextUtils.wrapText(label, TVMIDlet.getMainCanvas().width - 10, TextListItem.regularFont);
    }
    
    public void setSelected(boolean s) {
        this.selected = s;
    }
    
    public void paint(Graphics g, int x, int y) {
        // Line pitch is the taller of the two fonts of the row's weight, as in getHeight, and both
        // branches below use it.
        final int lineHeight = this.bold ? ((TextListItem.boldFont.getHeight() > TextListItem.boldFontSecondary.getHeight()) ? TextListItem.boldFont.getHeight() : TextListItem.boldFontSecondary.getHeight())
                : ((TextListItem.regularFont.getHeight() > TextListItem.regularFontSecondary.getHeight()) ? TextListItem.regularFont.getHeight() : TextListItem.regularFontSecondary.getHeight());
        // When selected, the highlight is drawn only if highlightColor is not -1. With fullWidth
        // and a background, the whole row is filled first, and then the highlight covers
        // everything below the top spacing band.
        if (this.selected) {
            if (this.highlightColor != -1) {
                if (this.fullWidth && this.backgroundColor != -1) {
                    g.setColor(this.backgroundColor);
                    g.fillRect(x, y + this.gapAbove, g.getClipWidth(), this.getHeight());
                }
                g.setColor(this.highlightColor);
                // The highlight starts spacing px below the row top and is spacing px shorter, so
                // the top band keeps the background or whatever lies beneath.
                g.fillRect(x, y + this.gapAbove + this.spacing, g.getClipWidth(), this.getHeight() - this.spacing);
                g.setColor(0);
            }
            g.setStrokeStyle(Graphics.SOLID);
            // Selected rows switch to the secondary fonts. The static block loads these with the
            // same face, style and size as the primary ones.
            g.setFont(this.bold ? TextListItem.boldFontSecondary : TextListItem.regularFontSecondary);
            g.setColor(this.selectedTextColor);
            for (int i = 0; i < this.lines.size(); ++i) {
                g.drawString((String)this.lines.elementAt(i), x + 10, y + this.gapAbove + this.spacing + TextListItem.topPadding + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            // Unselected rows fill only when backgroundColor is not -1. fullWidth covers the
            // spacing band too, and otherwise the band is left unfilled.
            if (this.backgroundColor != -1) {
                g.setColor(this.backgroundColor);
                if (this.fullWidth) {
                    g.fillRect(x, y + this.gapAbove, g.getClipWidth(), this.getHeight());
                }
                else {
                    g.fillRect(x, y + this.gapAbove + this.spacing, g.getClipWidth(), this.getHeight() - this.spacing);
                }
            }
            g.setFont(this.bold ? TextListItem.boldFont : TextListItem.regularFont);
            g.setColor(this.textColor);
            for (int k = 0; k < this.lines.size(); ++k) {
                g.drawString((String)this.lines.elementAt(k), x + 10, y + this.gapAbove + this.spacing + TextListItem.topPadding + k * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /**
     * Example: a regular font 14 px high and 2 wrapped lines give 28 + 3 + 5 = 36. topPadding is
     * counted once per row, not once per line.
     */
    public int getHeight() {
        if (this.bold) {
            if (TextListItem.boldFont.getHeight() > TextListItem.boldFontSecondary.getHeight()) {
                return TextListItem.boldFont.getHeight() * this.lines.size() + TextListItem.topPadding + this.spacing;
            }
            return TextListItem.boldFontSecondary.getHeight() * this.lines.size() + TextListItem.topPadding + this.spacing;
        }
        else {
            if (TextListItem.regularFont.getHeight() > TextListItem.regularFontSecondary.getHeight()) {
                return TextListItem.regularFont.getHeight() * this.lines.size() + TextListItem.topPadding + this.spacing;
            }
            return TextListItem.regularFontSecondary.getHeight() * this.lines.size() + TextListItem.topPadding + this.spacing;
        }
    }
    
    public int getGapAbove() {
        return this.gapAbove;
    }
    
    /**
     * PagedList sets this to the total height of the items added before this one, so it is a
     * content offset, not a screen position.
     */
    public void setGapAbove(final int gapAbove) {
        this.gapAbove = gapAbove;
    }
    
    /**
     * Returns the Action passed to setAction, or null if setAction was never called.
     */
    public Action getAction() {
        return this.action;
    }
    
    public void setAction(final Action action) {
        this.action = action;
    }
    
    static {
        // The fonts are fetched once, when the class is initialised, and shared by every row.
        regularFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        regularFontSecondary = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldFontSecondary = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        topPadding = 3;
    }
}
