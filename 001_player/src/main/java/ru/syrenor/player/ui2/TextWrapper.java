package ru.syrenor.player.ui2;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

	/**
	 * Splits on newlines first, then splits any line wider than lineLength at a space. After each
	 * split it rescans from the first line.
	 */
	public static Vector wrapText(String text, int lineLength, Font curFont) {
		int breakPoint = -1;
		Vector lines = new Vector();

		// If we have new lines we should split the string there
		int newLinePoint;
		while(((newLinePoint = text.indexOf("\n", breakPoint + 1)) )!= -1) {
			lines.addElement(text.substring(breakPoint + 1, newLinePoint));
			breakPoint = newLinePoint;
		}
		// Text without newlines becomes one line; a trailing newline adds no empty line.
		if(lines.size() == 0) {
			lines.addElement(text);
		} else if (breakPoint < text.length() - 1) {
			// Text after the last new line
			lines.addElement(text.substring(breakPoint + 1));
		}

		for(int i = 0; i < lines.size(); i++) {
			String line = (String)lines.elementAt(i);
			if(curFont.charsWidth(line.toCharArray(), 0, line.length()) > lineLength) {

				// Where is the first space?
				breakPoint = -1;
				int spacePoint;
				while (((spacePoint = line.indexOf(' ', breakPoint + 1)) ) != -1) {

					// Remember the last space that still fits
					if ((curFont.charsWidth(line.substring(0, spacePoint).toCharArray(), 0, 
							line.substring(0, spacePoint).length())) < lineLength &&
							spacePoint != line.lastIndexOf(' ')) {
						// Only moves past spaces whose prefix is narrower than lineLength and that
						// are not the line's last space.
						breakPoint = spacePoint;
						continue;
					}
					// The last space is taken as well when the text before it still fits.
					if ((curFont.charsWidth(line.substring(0, spacePoint).toCharArray(), 0, 
							line.substring(0, spacePoint).length())) < lineLength &&
							spacePoint != 0 && spacePoint != line.length() - 1) {
						breakPoint = spacePoint;
					}

					// A leading or trailing space alone is not a split point. A line with no
					// usable space stays overlong.
					if (breakPoint == -1 && spacePoint != 0 && spacePoint != line.length() - 1 || breakPoint != -1) {

						if(breakPoint==-1) breakPoint=spacePoint;

						// Entry is too large, split at last space
						Vector newLines = new Vector();

						// Move all previous lines into newLines vector
						for(int j = 0; j < i; j++) {
							newLines.addElement(lines.elementAt(j));
						}

						// Add the split version of the too long line
						newLines.addElement(line.substring(0, breakPoint));
						newLines.addElement(line.substring(breakPoint + 1, line.length()));

						// Re-add the remaining lines
						for(int j = i + 1; j < lines.size(); j++) {
							newLines.addElement(lines.elementAt(j));
						}
						lines = newLines;
						// lines was replaced, so restart; the loop's i++ brings i back to 0.
						i = -1;
						break;

					}
					// No usable space: the line is kept whole.
					break;
				}    
			}
		}
		return lines;
	}

}
