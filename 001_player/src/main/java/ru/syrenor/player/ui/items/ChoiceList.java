/*
 * Draws a vertical list of labelled entries as radio buttons (mode 0) or checkboxes (mode 1) and
 * tracks which are checked. A focus cursor, selectedIndex, moves with handleKey and is placed or
 * cleared by setActive. toggleSelected checks the entry under the cursor, and toggleEntryAt does
 * the same by index. In radio mode lastIndex remembers the one checked entry, so checking another
 * clears it, and getSelectedValues reads it.
 */
package ru.syrenor.player.ui.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.a.ItemListener;
import ru.syrenor.player.ui.KeyHandler;
import ru.syrenor.player.ui.OverlayProvider;
import ru.syrenor.player.ui2.ImageCache;

public final class ChoiceList extends SizedItem implements OverlayProvider, KeyHandler {

    private Vector entries;
    // 0 - single choice (radio), 1 - multiple choice (checkboxes)
    private int mode;
    /**
     * Focus cursor; -1 means no entry is focused or drawn in the accent color.
     */
    private int selectedIndex = -1;
    private int itemColor = 0x00FFFFFF;
    private int accentColor = 0x00000000;
    private int scrollOffset;
    private ItemListener listener;
    private boolean selectFirst;
    /**
     * Index of the checked radio entry, -1 until the first entry is added in radio mode.
     */
    private int lastIndex;

    private static int spacing = 3;
    private static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Image uncheckedBoxIcon = ImageCache.getInstance().getImage(10);
    private static Image checkedBoxIcon = ImageCache.getInstance().getImage(11);
    private static Image radioIcon = ImageCache.getInstance().getImage(8);
    private static Image checkedRadioIcon = ImageCache.getInstance().getImage(9);

    public ChoiceList(int mode) {
        this.entries = new Vector();
        this.mode = mode;
        this.lastIndex = -1;
        this.selectFirst = true;
    }

    public void addEntry(ListEntry entry) {
        this.entries.addElement(entry);
        // Radio mode starts with the first added entry checked, so lastIndex points at a real
        // entry from then on.
        if (this.mode == 0 && lastIndex == -1) {
            entry.selected = true;
            lastIndex = 0;
        }
    }

    public int getMarginTop() {
        return scrollOffset;
    }

    public void setMarginTop(int offset) {
        scrollOffset = offset;
    }

    public void paint(Graphics g, int w, int h) {
        ListEntry entry;
        // Row pitch is the taller of the checkbox icon and the font, plus spacing; with a 12 px
        // icon, 14 px font and spacing 3, entry 2 is drawn at y = h + scrollOffset + 3 + 2 * 17.
        int max = uncheckedBoxIcon.getHeight() >= labelFont.getHeight() ? uncheckedBoxIcon.getHeight() : labelFont.getHeight();

        g.setFont(labelFont);
        for (int i = 0; i < entries.size(); i++) {
            if ( i == selectedIndex ) {
                g.setColor(accentColor);
            } else {
                g.setColor(itemColor);
            }

            entry = (ListEntry)entries.elementAt(i);
            if (entry.selected) {
                if (mode == 0) {
                    g.drawImage(checkedRadioIcon, w + 10, h + scrollOffset + spacing + i * (max + spacing), Graphics.LEFT | Graphics.TOP);
                } else if (mode == 1) {
                    g.drawImage(checkedBoxIcon, w + 10, h + scrollOffset + spacing + i * (max + spacing), Graphics.LEFT | Graphics.TOP);
                }
            } else {
                if (mode == 0) {
                    g.drawImage(radioIcon, w + 10, h + scrollOffset + spacing + i * (max + spacing), Graphics.LEFT | Graphics.TOP);
                } else if (mode == 1) {
                    g.drawImage(uncheckedBoxIcon, w + 10, h + scrollOffset + spacing + i * (max + spacing), Graphics.LEFT | Graphics.TOP);
                }
            }

            entry = (ListEntry)entries.elementAt(i);
            // Labels start after the radio icon's width in both modes, on the same row y as the
            // icon.
            g.drawString(entry.label, w + radioIcon.getWidth() + 10, h + scrollOffset + spacing + i * (max + spacing), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Three entries with a 14 px font and 12 px icon give 3 * (14 + 3) = 51; an empty list gives
     * 0.
     */
    public int getContentHeight() {
        if (entries.size() > 0) {
            if (labelFont.getHeight() > uncheckedBoxIcon.getHeight()) {
                return (labelFont.getHeight() + spacing) * entries.size();
            } else {
                return (uncheckedBoxIcon.getHeight() + spacing) * entries.size();
            }
        }
        return 0;
    }

    /**
     * Key code 1 moves the cursor down and 0 moves it up. It returns true without moving when the
     * cursor is already on the last or first entry, and false after a move or for any other code.
     */
    public boolean handleKey(int keyCode) {
        if (keyCode == 1) {
            if ( selectedIndex == (entries.size() - 1) ) {
                return true;
            } else {
                selectedIndex++;
                return false;
            }
        } else if (keyCode == 0) {
            if ( selectedIndex == 0 ) {
                return true;
            } else {
                selectedIndex--;
                return false;
            }
        }
        return false;
    }

    /**
     * Activation puts the cursor on the first entry or, after setSelectFirst(false), on the last;
     * deactivation sets it to -1. An empty list leaves the cursor unchanged.
     */
    public void setActive(boolean active) {
        if (entries.size() > 0) {
            if ( active ) {
                if ( selectFirst ) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = entries.size() - 1;
                }
            } else {
                selectedIndex = -1;
            }
        }
    }

    /**
     * The cursor must be on an entry, since elementAt throws for an out-of-range index. Checkbox
     * mode flips the entry; radio mode unchecks the previously checked entry first and then
     * records this one.
     */
    public void toggleSelected() {
        ListEntry entry = (ListEntry)entries.elementAt(selectedIndex);
        if (mode == 1) {
            if (entry.selected) {
                entry.selected = false;
            } else {
                entry.selected = true;
            }
        } else if (mode == 0) {
            ((ListEntry)entries.elementAt(lastIndex)).selected = false;
            entry.selected = true;
            lastIndex = selectedIndex;
        }
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void toggleEntryAt(int index) {
        if (index < entries.size() && index >= 0) {
            ListEntry entry = (ListEntry) entries.elementAt(index);
            if (mode == 1) {
                if (entry.selected) {
                    entry.selected = false;
                } else {
                    entry.selected = true;
                }
            } else if (mode == 0) {
                ((ListEntry)entries.elementAt(lastIndex)).selected = false;
                entry.selected = true;
                lastIndex = index;
            }
        }
    }

    public void setSelectFirst(boolean selectFirst) {
        this.selectFirst = selectFirst;
    }

    /**
     * Checkbox mode returns the values of all checked entries in list order, possibly none. Radio
     * mode returns exactly one value, so it needs at least one added entry. Any other mode returns
     * an empty vector.
     */
    public Vector getSelectedValues() {
        Vector selected = new Vector();
        if (mode == 1) {
            ListEntry entry;

            for (int i = 0; i < entries.size(); i++) {
                entry = (ListEntry)entries.elementAt(i);
                if (entry.selected) {
                    selected.addElement(entry.value);
                }
            }
        } else if (mode == 0) {
            selected.addElement(((ListEntry)entries.elementAt(lastIndex)).value);
        }
        return selected;
    }

    public ItemListener getOverlay() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public ListEntry getEntry(int index) {
        if ( index >= entries.size() || index < 0) {
            return null;
        }
        return (ListEntry)this.entries.elementAt(index);
    }
}
