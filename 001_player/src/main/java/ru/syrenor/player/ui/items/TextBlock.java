/*
 * Wraps a text once at construction to the canvas width less 10 and paints the lines left-aligned
 * or centered, shifted down by indent and marginTop.
 */
package ru.syrenor.player.ui.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.ui2.TextWrapper;

public final class TextBlock extends SizedItem {
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Vector lines;

    private int marginTop;
    /**
     * Added to each line's y and to the height, so it acts as space above the text.
     */
    private int indent;
    // 0 - left, 1 - centered
    private int alignment = 0;
    private int color = 0x00000000;

    /**
     * The two-argument form keeps black, left-aligned defaults.
     */
    public TextBlock(String text, int indentLevel) {
        super(text);
        this.indent = indentLevel;
        this.text = text;
        this.lines = TextWrapper.wrapText(text, TVMIDlet.getCanvas().width - 10, font);
    }

    public TextBlock(String text, int indent, int color, int alignment) {
        super(text);
        this.indent = indent;
        this.alignment = alignment;
        this.color = color;
        this.text = text;
        this.lines = TextWrapper.wrapText(text, TVMIDlet.getCanvas().width - 10, font);
    }

    public void paint(Graphics g, int w, int h) {
        int i;

        g.setColor(color);
        g.setFont(font);

        // Alignment 1 centers each line on half the clip width and ignores x; 0 starts at x + 10;
        // any other value draws nothing.
        switch (alignment) {
            case 1:
                for (i = 0; i < lines.size(); i++) {
                    g.drawString(lines.elementAt(i).toString(), g.getClipWidth()/2, h + i * font.getHeight() + indent + marginTop, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 0:
                for (i = 0; i < lines.size(); i++) {
                    g.drawString(lines.elementAt(i).toString(), w + 10, h + i * font.getHeight() + indent + marginTop, Graphics.LEFT | Graphics.TOP);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two lines at 13 px with indent 4 give 26 + 4 = 30; marginTop is not included.
     */
    public int getContentHeight() {
        return font.getHeight() * lines.size() + indent;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int offset) {
        this.marginTop = offset;
    }
}
