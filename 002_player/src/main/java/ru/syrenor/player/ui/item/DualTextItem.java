/*
 * Paints a bar holding a left and a right string over one shared background image, with the bar's
 * height taken from that image. The caption comes from Strings.strings[4] and is read on each
 * paint. When a side is active, the caption replaces that side's text in the first colour. The
 * other side's own text then switches to a second colour, so the active side stands out.
 */
package ru.syrenor.player.ui.item;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.items.BaseItem;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * A two-slot bar drawn over a background image. leftActive swaps the left text for the caption,
 * and rightActive swaps the right text for it.
 */
public final class DualTextItem extends BaseItem {
    private static Font font;
    private static Image background;
    private boolean rightActive;
    private boolean leftActive;
    private String leftText;
    private String rightText;
    private boolean visible;

    public DualTextItem() {
        super();
        this.visible = true;
    }

    /**
     * visible is only stored and does not affect paint.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * The background is drawn first, at x and y, and both texts are drawn over it.
     */
    public final void paint(final Graphics g, final int x, final int y) {
        g.drawImage(DualTextItem.background, x, y, Graphics.TOP | Graphics.LEFT);
        final String caption = Strings.strings[4];
        // When the left side is active, leftText is not drawn at all. If the caption is null or
        // empty, the left slot stays blank.
        if (this.leftActive) {
            g.setColor(16777215);
            g.setFont(DualTextItem.font);
            if (caption != null && !caption.equals("")) {
                // Text is centred vertically, then moved down 1 px. With a background 30 px high
                // and a font 18 px high, it starts at y + 7.
                g.drawString(caption, x + 5, y + (DualTextItem.background.getHeight() - DualTextItem.font.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (this.leftText != null && !this.leftText.equals("")) {
            // leftText takes the second colour only while the right side is active, and otherwise
            // the first colour.
            if (this.rightActive) {
                g.setColor(16750848);
                g.setFont(DualTextItem.font);
            }
            else {
                g.setColor(16777215);
                g.setFont(DualTextItem.font);
            }
            g.drawString(this.leftText, x + 5, y + (DualTextItem.background.getHeight() - DualTextItem.font.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
        }
        // If both sides are active, the caption is drawn on both sides and neither label appears.
        if (this.rightActive) {
            g.setColor(16777215);
            g.setFont(DualTextItem.font);
            if (caption != null && !caption.equals("")) {
                // This text is right-aligned 5 px inside the background's width, measured from x.
                g.drawString(caption, x + DualTextItem.background.getWidth() - DualTextItem.font.charsWidth(caption.toCharArray(), 0, caption.length()) - 5, y + (DualTextItem.background.getHeight() - DualTextItem.font.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (this.rightText != null && !this.rightText.equals("")) {
            if (this.leftActive) {
                g.setColor(16750848);
                g.setFont(DualTextItem.font);
            }
            else {
                g.setColor(16777215);
                g.setFont(DualTextItem.font);
            }
            // With a background 176 px wide and text 40 px wide, the right text starts at x + 131,
            // so it ends 5 px inside the image.
            g.drawString(this.rightText, x + DualTextItem.background.getWidth() - DualTextItem.font.charsWidth(this.rightText.toCharArray(), 0, this.rightText.length()) - 5, y + (DualTextItem.background.getHeight() - DualTextItem.font.getHeight()) / 2 + 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The height ignores the strings and the visible flag and is just the image height.
     */
    public final int getHeight() {
        return DualTextItem.background.getHeight();
    }

    public final void setRightActive(final boolean rightActive) {
        this.rightActive = rightActive;
    }

    public final void setLeftActive(final boolean leftActive) {
        this.leftActive = leftActive;
    }

    public final void setLeftLabel(final String leftText) {
        this.leftText = leftText;
    }

    public final void setRightLabel(final String rightText) {
        this.rightText = rightText;
    }

    public final String getRightLabel() {
        return this.rightText;
    }

    static {
        // The font and background are loaded once, when the class is initialised, so ImageCache
        // must be able to supply the image before this class is first used.
        DualTextItem.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        DualTextItem.background = ImageCache.getInstance().getImage(2);
    }
}
