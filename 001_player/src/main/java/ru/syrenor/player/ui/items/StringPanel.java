/*
 * Paints a prepared vector of strings as plain lines over an optional background fill, without
 * wrapping them.
 */
package ru.syrenor.player.ui.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StringPanel extends Item {

    private Vector lines;
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int backgroundColor = 0x00FFFFFF;
    private int textColor = 0x00006699;
    private static int padding = 3;

    public StringPanel(Vector lines, int textColor, int backgroundColor)
    {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.lines = lines;
    }

    public void paint(Graphics g, int x, int y) {
        int i;

        // A background of -1 skips the fill.
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, g.getClipWidth(), getContentHeight());
        }

        g.setFont(font);
        g.setColor(textColor);
        for (i = 0; i < lines.size(); i++) {
            // Lines are spaced by the font height only, with padding added once at the top.
            g.drawString((String)lines.elementAt(i), x + 10, y + i * font.getHeight() + padding, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Padding is counted per line here: three lines with a 13 px font give (13 + 3) * 3 = 48.
     */
    public int getContentHeight() {
        return (font.getHeight() + padding) * lines.size();
    }

    public static Font getFont() {
        return font;
    }
}
