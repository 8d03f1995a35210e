package ru.syrenor.player.ui.item;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.items.BaseItem;
import ru.syrenor.player.util.ImageCache;

/**
 * A fixed background image with a label drawn over it. The height always comes from the
 * background loaded in the static block.
 */
public final class IconLabelItem extends BaseItem {
    private static Font labelFont;
    private static Image background;
    private boolean visible;

    public IconLabelItem() {
        super();
        this.visible = true;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        g.drawImage(IconLabelItem.background, x, y, Graphics.TOP | Graphics.LEFT);
        if (this.label != null && !this.label.equals("")) {
            g.setColor(16777215);
            g.setFont(IconLabelItem.labelFont);
            // The label is right-aligned 10 px inside the background and centred vertically. For
            // example, with a background 100 px wide and a label 40 px wide, it starts at x + 50.
            g.drawString(this.label, x + IconLabelItem.background.getWidth() - IconLabelItem.labelFont.charsWidth(this.label.toCharArray(), 0, this.label.length()) - 10, y + (IconLabelItem.background.getHeight() - IconLabelItem.labelFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getHeight() {
        return IconLabelItem.background.getHeight();
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * This flag is only stored and is not consulted by paint.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    static {
        IconLabelItem.labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        IconLabelItem.background = ImageCache.getInstance().getImage(1);
    }
}
