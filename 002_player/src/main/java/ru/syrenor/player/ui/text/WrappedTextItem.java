/*
 * Draws a text box on a fixed background image: a white label centered in the top fifth and
 * wrapped body lines centered below it in blue. setText wraps the text to the image width less 20
 * pixels, so each line fits within 10-pixel side margins. paint reads the lines that setText
 * produced, so setText must run before a labelled item is painted.
 */
package ru.syrenor.player.ui.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.TextUtils;

public final class WrappedTextItem extends FlaggedTextItem {
	private static Font textFont = Font.getFont(
			Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private static Image background =
		ImageCache.getInstance().getImage(12);

	private Vector lines;

	/**
	 * Whether the item is shown.
	 */
	private boolean visible = false;

	/**
	 * Nothing but the background is drawn while the label is null or empty, and the body lines are
	 * skipped too.
	 */
	public final void paint(Graphics g, int x, int y) {
		g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
		if (label != null && !label.equals("")) {
			g.setColor(0xffffff);
			g.setFont(textFont);
			// The label is centered in the top fifth; with a 100-pixel-high image and a 12-pixel
			// font, it sits at y + (20 - 12) / 2 = y + 4.
			g.drawString(label,
					x + (background.getWidth() -
						textFont.charsWidth(label.toCharArray(), 0, label.length())) / 2,
					y + (background.getHeight() / 5 - textFont.getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(0x006699);
			for (int i = 0; i < lines.size(); i++) {
				// The x term reduces to x + (width - lineWidth) / 2. Vertically, the block is
				// centered in the lower four fifths: with a 100-pixel image, three 12-pixel lines
				// start at y + 20 + (80 - 36) / 2 = y + 42 and step 12 pixels each.
				g.drawString(lines.elementAt(i).toString(),
						x + 10 + (background.getWidth() -
							textFont.stringWidth(lines.elementAt(i)
								.toString()) - 20) / 2,
							y + background.getHeight() / 5 +
							(background.getHeight() -
							 background.getHeight() / 5 -
							 textFont.getHeight() * lines.size()) / 2 +
						i * textFont.getHeight(),
							Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	/**
	 * The height is always that of the background image, however many lines there are.
	 */
	public final int getHeight() {
		return background.getHeight();
	}
	public final void setLabel(String l) {
		label = l;
	}
	public final boolean isVisible() {
		return visible;
	}
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	public final void setText(String text) {
		lines = TextUtils.wrapText(
				text,
				background.getWidth() - 20,
				textFont);
	}
}
