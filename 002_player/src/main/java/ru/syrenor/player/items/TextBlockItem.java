/*
 * Paints a vector of strings as left-indented lines in one shared small proportional font,
 * optionally over a filled background. getHeight and paint use the same per-line pitch of font
 * height plus topPadding.
 */
package ru.syrenor.player.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBlockItem extends BaseItem {
    private int backgroundColor;
    private int textColor;
    private Vector lines;
    private static Font font;
    private static int topPadding;
    
    public static Font getFont() {
        return TextBlockItem.font;
    }
    
    public TextBlockItem(final Vector lines, final int textColor, final int backgroundColor) {
        // These defaults are overwritten right away by the constructor arguments.
        this.backgroundColor = 16777215;
        this.textColor = 26265;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.lines = lines;
    }
    
    public void paint(final Graphics g, final int x, final int y) {
        // A background colour of -1 means no fill, so the lines are drawn over whatever is already
        // there.
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(x, y, g.getClipWidth(), this.getHeight());
        }
        g.setFont(TextBlockItem.font);
        g.setColor(this.textColor);
        for (int i = 0; i < this.lines.size(); ++i) {
            // Line i is drawn at y + i * fontHeight + topPadding. getHeight adds topPadding once
            // per line, so with a 12 px font and 3 lines the height is 45 while the lines start at
            // y+3, y+15 and y+27.
            g.drawString((String)this.lines.elementAt(i), x + 10, y + i * TextBlockItem.font.getHeight() + TextBlockItem.topPadding, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public int getHeight() {
        return (TextBlockItem.font.getHeight() + TextBlockItem.topPadding) * this.lines.size();
    }
    
    static {
        TextBlockItem.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        TextBlockItem.topPadding = 3;
    }
}
