/*
 * Lays out IndexedItems in content coordinates, where each item's gapAbove is the total height of
 * the items before it. Only the window from scrollTop to scrollBottom, viewHeight px tall, is
 * painted. Once the content outgrows the view, the list is marked overflowed, gives up room for up
 * and down arrow images and draws them in one of two image sets. Selection moves only among
 * ListOwner items, wraps at both ends and shifts the window just far enough to show the selected
 * item. Items must be added before show, which closes the list to new ones.
 */
package ru.syrenor.player.ui.item;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.ui.ListOwner;
import ru.syrenor.player.items.IndexedItem;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.util.ImageCache;

public final class PagedList {
    /**
     * A style of 1 uses the first arrow set and 0 the alternate set. Any other value draws no
     * arrows, even when overflowed.
     */
    private int style;
    private Vector items;
    /**
     * This is also the gapAbove that the next accepted item will get.
     */
    private int totalHeight;
    private int viewHeight;
    /**
     * scrollTop and scrollBottom are inclusive content coordinates, and scrollBottom stays at
     * scrollTop + viewHeight - 1.
     */
    private int scrollTop;
    private int scrollBottom;
    private boolean canScrollUp;
    private boolean canScrollDown;
    /**
     * This stays -1 until the first ListOwner is added, and only ever points at a ListOwner.
     */
    private int selectedIndex;
    private boolean visible;
    private boolean acceptingItems;
    /**
     * Set once, on the first overflow, and never cleared.
     */
    private boolean overflowed;
    private String title;
    // Set while selectItem walks, so the items are not asked whether focus may leave them.
    private boolean walking;
    private static Image upArrowOn;
    private static Image downArrowOn;
    private static Image upArrowOff;
    private static Image downArrowOff;
    private static Image upArrowAlt;
    private static Image downArrowAlt;
    private static Image upArrowAltOff;
    private static Image downArrowAltOff;

    public PagedList(final int viewHeight, final String title, final int style) {
        this.title = title;
        this.style = style;
        this.items = new Vector();
        this.visible = false;
        this.acceptingItems = true;
        this.overflowed = false;
        this.canScrollUp = false;
        this.canScrollDown = false;
        this.selectedIndex = -1;
        this.viewHeight = viewHeight;
        this.totalHeight = 0;
        this.scrollTop = 0;
        // Example: a viewHeight of 200 gives a window of 0 to 199.
        this.scrollBottom = 0 + this.viewHeight - 1;
    }

    public final void addItem(final IndexedItem indexedItem) {
        // An item is dropped silently after show or when it is taller than the view minus both
        // arrows. The limit means any item still fits after the view shrinks. With a 200 px view
        // and 12 px arrows, the limit is 176.
        if (this.acceptingItems && indexedItem.getHeight() <= this.viewHeight - PagedList.upArrowOn.getHeight() - PagedList.downArrowOn.getHeight()) {
            indexedItem.setGapAbove(this.totalHeight);
            this.totalHeight += indexedItem.getHeight();
            this.items.addElement(indexedItem);
            // This check fires only once. Items added earlier keep their gapAbove, because offsets
            // are relative to the content, not the view.
            if (!this.overflowed && this.totalHeight > this.viewHeight) {
                this.overflowed = true;
                this.canScrollUp = false;
                this.canScrollDown = true;
                // The view shrinks to make room for the arrows. Continuing the example, 200
                // becomes 176 and the window becomes 0 to 175.
                this.viewHeight = this.viewHeight - PagedList.upArrowOn.getHeight() - PagedList.downArrowOn.getHeight();
                this.scrollBottom = 0 + this.viewHeight - 1;
            }
            // The first ListOwner added becomes the initial selection. Items that are not
            // ListOwner are shown but can never be selected.
            if (this.selectedIndex == -1 && indexedItem instanceof ListOwner) {
                this.selectedIndex = this.items.size() - 1;
                ((ListOwner)indexedItem).setSelected(true);
            }
        }
    }

    public final IndexedItem getItem(final int index) {
        if (index >= 0 && index < this.items.size()) {
            return (IndexedItem)this.items.elementAt(index);
        }
        // Unlike selectItem, which ignores a bad index, an out-of-range index here throws.
        throw new IndexOutOfBoundsException();
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Moves to the next selectable item and wraps from the end to the start. It does nothing when
     * the list is empty, when nothing is selected, or when the current item refuses canMove(1).
     * selectItem's walk does not ask canMove.
     */
    public final void selectNext() {
        // The cast is valid because selectedIndex only ever points at a ListOwner.
        if (this.items.size() <= 0 || this.selectedIndex == -1 || !this.walking && !((ListOwner)this.items.elementAt(this.selectedIndex)).canMove(1)) {
            return;
        }
        // The search starts just after the current item, or at 0 when the current item is last,
        // which gives the wrap-around.
        int i = 0;
        if (this.selectedIndex != this.items.size() - 1) {
            i = this.selectedIndex + 1;
        }

        boolean searching = true;

        // The current item is itself a ListOwner, so a full pass always finds one and the loop
        // ends. With a single selectable item, the item just reselects itself.
        while (searching) {
            for (; i < this.items.size(); i++) {
                if (this.items.elementAt(i) instanceof ListOwner) {
                    searching = false;

                    // An OptionList is told with setFocusTop(true) that it was entered moving
                    // forward, while selectPrevious passes false.
                    if (this.items.elementAt(i) instanceof OptionList) {
                        ((OptionList)this.items.elementAt(i)).setFocusTop(true);
                    }

                    ((ListOwner)this.items.elementAt(this.selectedIndex)).setSelected(false);
                    ((ListOwner)this.items.elementAt(i)).setSelected(true);
                    this.selectedIndex = i;
                    // Arrow state is set before the window moves, so it uses the old scrollTop and
                    // scrollBottom. On the last item only the up arrow is lit, and on the first
                    // only the down arrow. Otherwise each arrow is lit if a ListOwner on that side
                    // lies partly outside the window.
                    if (this.overflowed) {
                        if (this.selectedIndex != this.items.size() - 1) {
                            if (this.selectedIndex != 0) {
                                boolean hiddenAbove = false;
                                for (int k = this.selectedIndex - 1; k >= 0; k--) {
                                    // An item counts as hidden above when its top is before
                                    // scrollTop.
                                    if (this.items.elementAt(k) instanceof ListOwner && ((IndexedItem)this.items.elementAt(k)).getGapAbove() < this.scrollTop) {
                                        hiddenAbove = true;
                                        break;
                                    }
                                }
                                this.canScrollUp = hiddenAbove;

                                boolean hiddenBelow = false;
                                for (int l = this.selectedIndex + 1; l < this.items.size(); l++) {
                                    if (this.items.elementAt(l) instanceof ListOwner && ((IndexedItem)this.items.elementAt(l)).getGapAbove() + ((IndexedItem)this.items.elementAt(l)).getHeight() - 1 > this.scrollBottom) {
                                        hiddenBelow = true;
                                        break;
                                    }
                                }
                                this.canScrollDown = hiddenBelow;
                            }
                            else {
                                this.canScrollUp = false;
                                this.canScrollDown = true;
                            }
                        }
                        else {
                            this.canScrollUp = true;
                            this.canScrollDown = false;
                        }
                    }

                    IndexedItem indexedItem2 = (IndexedItem)this.items.elementAt(this.selectedIndex);
                    // If the item ends below the window, the window's bottom is aligned to the
                    // item's last pixel. Example: a 176 px view showing 0 to 175 and an item at
                    // 160 that is 36 px tall give a window of 20 to 195.
                    if (indexedItem2.getGapAbove() + indexedItem2.getHeight() - 1 > this.scrollBottom) {
                        this.scrollBottom = indexedItem2.getGapAbove() + indexedItem2.getHeight() - 1;
                        this.scrollTop = this.scrollBottom - this.viewHeight + 1;
                    }
                    // If the item starts above the window, the window's top is aligned to the
                    // item. Because addItem limits item height, at most one of these two moves
                    // applies.
                    if (indexedItem2.getGapAbove() < this.scrollTop) {
                        this.scrollTop = indexedItem2.getGapAbove();
                        this.scrollBottom = this.scrollTop + this.viewHeight - 1;
                    }
                    return;
                }
            }
            if (searching) {
                i = 0;
            }
        }
    }

    public final void selectPrevious() {
        if (this.items.size() <= 0 || this.selectedIndex == -1 || !this.walking && !((ListOwner)this.items.elementAt(this.selectedIndex)).canMove(0)) {
            return;
        }
        // Moving backward from index 0 wraps to the last item.
        int i = this.items.size() - 1;
        if (this.selectedIndex != 0) {
            i = this.selectedIndex - 1;
        }

        boolean searching = true;

        while (searching) {
            while (i >= 0) {
                if (this.items.elementAt(i) instanceof ListOwner) {
                    searching = false;
                    if (this.items.elementAt(i) instanceof OptionList) {
                        ((OptionList)this.items.elementAt(i)).setFocusTop(false);
                    }

                    ((ListOwner)this.items.elementAt(this.selectedIndex)).setSelected(false);
                    ((ListOwner)this.items.elementAt(i)).setSelected(true);
                    this.selectedIndex = i;

                    // This mirrors selectNext: the first item lights only the down arrow and the
                    // last item only the up arrow.
                    if (this.overflowed) {
                        if (this.selectedIndex != 0) {
                            if (this.selectedIndex != this.items.size() - 1) {
                                boolean hiddenAbove = false;
                                for (int k = this.selectedIndex - 1; k >= 0; k--) {
                                    if (this.items.elementAt(k) instanceof ListOwner && ((IndexedItem)this.items.elementAt(k)).getGapAbove() < this.scrollTop) {
                                        hiddenAbove = true;
                                        break;
                                    }
                                }
                                this.canScrollUp = hiddenAbove;

                                boolean hiddenBelow = false;
                                for (int l = this.selectedIndex + 1; l < this.items.size(); l++) {
                                    if (this.items.elementAt(l) instanceof ListOwner && ((IndexedItem)this.items.elementAt(l)).getGapAbove() + ((IndexedItem)this.items.elementAt(l)).getHeight() - 1 > this.scrollBottom) {
                                        hiddenBelow = true;
                                        break;
                                    }
                                }
                                this.canScrollDown = hiddenBelow;
                            }
                            else {
                                this.canScrollUp = true;
                                this.canScrollDown = false;
                            }
                        }
                        else {
                            this.canScrollUp = false;
                            this.canScrollDown = true;
                        }
                    }

                    IndexedItem indexedItem = (IndexedItem)this.items.elementAt(this.selectedIndex);
                    if (indexedItem.getGapAbove() + indexedItem.getHeight() - 1 > this.scrollBottom) {
                        this.scrollBottom = indexedItem.getGapAbove() + indexedItem.getHeight() - 1;
                        this.scrollTop = this.scrollBottom - this.viewHeight + 1;
                    }
                    if (indexedItem.getGapAbove() < this.scrollTop) {
                        this.scrollTop = indexedItem.getGapAbove();
                        this.scrollBottom = this.scrollTop + this.viewHeight - 1;
                    }
                    return;
                }
                i--;
            }
            if (searching) {
                i = this.items.size() - 1;
            }
        }
    }

    public final boolean isOverflowed() {
        return this.overflowed;
    }

    /**
     * After this, addItem ignores every call.
     */
    public final void show() {
        this.visible = true;
        this.acceptingItems = false;
    }

    public final void hide() {
        this.visible = false;
    }

    public final int getTotalHeight() {
        return this.totalHeight;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        if (!this.visible) {
            return;
        }
        // n maps content to screen, and each item adds its own gapAbove, so an item lands at y +
        // gapAbove - scrollTop. The up arrow's height is added when overflowed.
        int n = y - this.scrollTop;
        if (this.overflowed) {
            n += PagedList.upArrowOn.getHeight();
        }

        // item that starts exactly at the top of the view
        int first = -1;
        // The window is always aligned to an item edge. It starts at 0, where the first item
        // begins, and each selection move lines up its top or bottom with an item.
        for (int i = 0; i < this.items.size(); i++) {
            if (((IndexedItem)this.items.elementAt(i)).getGapAbove() == this.scrollTop) {
                first = i;
                break;
            }
        }

        if (first != -1) {
            for (int k = first; k < this.items.size(); k++) {
                final IndexedItem indexedItem = (IndexedItem)this.items.elementAt(k);
                // Painting stops at the first item that starts at or after scrollBottom. Partly
                // visible items below it are still painted, and the caller's clip is not changed.
                if (indexedItem.getGapAbove() >= this.scrollBottom) {
                    break;
                }
                indexedItem.paint(g, 0, n);
            }
        }
        else {
            // otherwise paint upwards from the item that ends exactly at the bottom of the view
            int last = -1;
            // If no item starts at scrollTop, painting runs upward from the item whose last pixel
            // equals scrollBottom. If neither match exists, no items are painted.
            for (int i = 0; i < this.items.size(); i++) {
                if (((IndexedItem)this.items.elementAt(i)).getGapAbove() + ((IndexedItem)this.items.elementAt(i)).getHeight() - 1 == this.scrollBottom) {
                    last = i;
                    break;
                }
            }
            if (last != -1) {
                for (int l = last; l >= 0; l--) {
                    final IndexedItem indexedItem2 = (IndexedItem)this.items.elementAt(l);
                    if (indexedItem2.getGapAbove() + indexedItem2.getHeight() - 1 <= this.scrollTop) {
                        break;
                    }
                    indexedItem2.paint(g, 0, n);
                }
            }
        }
        if (!this.overflowed) {
            return;
        }
        // The down arrow goes right below the shrunk view, at y + up-arrow height + viewHeight.
        // Both styles measure with the first set's up-arrow height.
        if (this.style == 1) {
            // Up arrow
            if (this.canScrollUp) {
                g.drawImage(PagedList.upArrowOn, 0, y, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawImage(PagedList.upArrowOff, 0, y, Graphics.TOP | Graphics.LEFT);
            }
            // Down arrow
            if (this.canScrollDown) {
                g.drawImage(PagedList.downArrowOn, 0, y + PagedList.upArrowOn.getHeight() + this.viewHeight, Graphics.TOP | Graphics.LEFT);
                return;
            }
            g.drawImage(PagedList.downArrowOff, 0, y + PagedList.upArrowOn.getHeight() + this.viewHeight, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (this.style == 0) {
            if (this.canScrollUp) {
                g.drawImage(PagedList.upArrowAlt, 0, y, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawImage(PagedList.upArrowAltOff, 0, y, Graphics.TOP | Graphics.LEFT);
            }
            if (this.canScrollDown) {
                g.drawImage(PagedList.downArrowAlt, 0, y + PagedList.upArrowOn.getHeight() + this.viewHeight, Graphics.TOP | Graphics.LEFT);
                return;
            }
            g.drawImage(PagedList.downArrowAltOff, 0, y + PagedList.upArrowOn.getHeight() + this.viewHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Returns -1 when the list holds no ListOwner.
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Walks one selectable item at a time, so the scroll and arrow state are updated along the
     * way. Targets that are out of range or not a ListOwner are ignored.
     * The walk does not ask canMove, so an item that keeps the focus on a key cannot stop it.
     */
    public final void selectItem(final int n) {
        // Any ListOwner in the list means selectedIndex is not -1. Each step advances to the next
        // ListOwner in that direction, so the loop reaches n without wrapping.
        if (n >= 0 && n < this.items.size() && this.items.elementAt(n) instanceof ListOwner) {
            // The walking flag lets selectNext and selectPrevious skip canMove, and it is cleared
            // once the walk ends.
            this.walking = true;
            if (n > this.selectedIndex) {
                do {
                    this.selectNext();
                } while (this.selectedIndex != n);
            }
            else if (n < this.selectedIndex) {
                do {
                    this.selectPrevious();
                } while (this.selectedIndex != n);
            }
            this.walking = false;
        }
    }

    static {
        // The arrow images are loaded once, when the class is initialised. The first set's heights
        // also set the layout for the alternate style.
        PagedList.upArrowOn = ImageCache.getInstance().getImage(3);
        PagedList.downArrowOn = ImageCache.getInstance().getImage(4);
        PagedList.upArrowOff = ImageCache.getInstance().getImage(5);
        PagedList.downArrowOff = ImageCache.getInstance().getImage(6);
        PagedList.upArrowAlt = ImageCache.getInstance().getImage(13);
        PagedList.downArrowAlt = ImageCache.getInstance().getImage(14);
        PagedList.upArrowAltOff = ImageCache.getInstance().getImage(15);
        PagedList.downArrowAltOff = ImageCache.getInstance().getImage(16);
    }
}
