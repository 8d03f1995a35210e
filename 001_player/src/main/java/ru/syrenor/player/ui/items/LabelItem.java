/*
 * Draws a text label as a focusable item with separate normal and highlighted looks, wrapping the
 * text into lines once at construction. setActive switches between the two looks. paint fills
 * optional background and highlight bands and draws the lines in the matching color, and
 * getContentHeight gives the height those bands cover.
 */
package ru.syrenor.player.ui.items;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.a.ItemListener;
import ru.syrenor.player.ui.KeyHandler;
import ru.syrenor.player.ui.OverlayProvider;
import ru.syrenor.player.ui2.TextWrapper;

public final class LabelItem extends SizedItem implements OverlayProvider, KeyHandler {

    private boolean highlighted;
    private Vector lines;
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font highlightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * A color of -1 means no fill is drawn for that band.
     */
    private int backgroundColor = -1;
    private int highlightColor = -1;
    private int textColor = 0x00006699;
    private int highlightTextColor = 0x00000000;
    private boolean fullWidthHighlight = false;
    private static int padding = 3;
    private int marginTop;
    /**
     * Vertical gap at the top of the item; all text and every band except the full-width one start
     * below it.
     */
    private int headerOffset = 5;
    private ItemListener listener;

    public LabelItem(String text, int focused, int textColor, int highlightTextColor, int backgroundColor, int highlightColor, boolean fullWidthHighlight) {
        super(text);
        this.textColor = textColor;
        this.highlightTextColor = highlightTextColor;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.fullWidthHighlight = fullWidthHighlight;
        // Lines are wrapped to the canvas width less 10, matching the 10 px left inset used in
        // paint.
        this.lines = TextWrapper.wrapText(text, TVMIDlet.getCanvas().width - 10, font);
    }

    public void paint(Graphics g, int w, int h) {
        int i, max;

        max = font.getHeight() > highlightFont.getHeight() ? font.getHeight() : highlightFont.getHeight();
        if (this.highlighted) {
            if (highlightColor != -1) {
                // With full-width highlighting and a background color, the background first covers
                // the whole height including the top gap, then the highlight covers everything
                // below the gap.
                if (fullWidthHighlight && backgroundColor != -1) {
                    g.setColor(backgroundColor);
                    g.fillRect(w, h + marginTop, g.getClipWidth(), getContentHeight());
                }

                g.setColor(highlightColor);
                g.fillRect(w, h + marginTop + headerOffset, g.getClipWidth(), getContentHeight() - headerOffset);
                g.setColor(0x00000000);
            }

            g.setStrokeStyle(Graphics.SOLID);
            g.setFont(highlightFont);
            g.setColor(highlightTextColor);
            for (i = 0; i < lines.size(); i++) {
                g.drawString((String)lines.elementAt(i), w + 10, h + marginTop + headerOffset + padding + i * max, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            if (backgroundColor != -1) {
                g.setColor(backgroundColor);
                if (fullWidthHighlight) {
                    g.fillRect(w, h + marginTop, g.getClipWidth(), getContentHeight());
                } else {
                    g.fillRect(w, h + marginTop + headerOffset, g.getClipWidth(), getContentHeight() - headerOffset);
                }
            }

            g.setFont(font);
            g.setColor(textColor);
            for (i = 0; i < lines.size(); i++) {
                g.drawString((String)lines.elementAt(i), w + 10, h + marginTop + headerOffset + padding + i * max, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Reports true for every key; the label has no internal cursor to move.
     */
    public boolean handleKey(int keyCode) {
        return true;
    }

    public void setActive(boolean active) {
        highlighted = active;
    }

    /**
     * Two lines at 13 px give 26 + 3 + 5 = 34; marginTop is not included.
     */
    public int getContentHeight() {
        if (font.getHeight() > highlightFont.getHeight()) {
            return font.getHeight() * lines.size() + padding + headerOffset;
        }
        return highlightFont.getHeight() * lines.size() + padding + headerOffset;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int offset) {
        marginTop = offset;
    }

    public ItemListener getOverlay() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
