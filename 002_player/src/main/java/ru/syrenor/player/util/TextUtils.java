package ru.syrenor.player.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Utility class provides text preparation to be shown on screen.
 * 
 */
public final class TextUtils {
    
    //== API ==================================================================
    /**
     * Method shrinks text passed to it in case it does not fit into available 
     * screen width. Text is appended with "..." suffix. If text fits into the 
     * width it is returned unchanged. 
     * @param font font instance.
     * @param screenWidth width of allowed screen size
     * @param text text to be shortened.
     * @return text, resized to fit into desired width.
     */
    public static String truncateText(Font font, int screenWidth, String text) {
        // initial text length value
        String formatedText = "";
        
        // A null font or text gives an empty string.
        if (font != null && text != null) {
            int length = font.stringWidth(text);
            // Strict comparison: text exactly as wide as screenWidth is still truncated.
            if (length < screenWidth) {
                formatedText = text;
                return formatedText;
            }
            String delimiter = "...";
            int i = 0;
            char ch = text.charAt(i);
            // Each step checks that the kept prefix, the next char and "..." fit together. With
            // width 50, 6 px chars and a 9 px "...", five chars give 30+6+9=45 and the sixth is
            // added; then 36+6+9=51 stops, giving six chars plus "...".
            int currentWidth = font.stringWidth(formatedText)
                    + font.stringWidth("" + ch) + font.stringWidth(delimiter);
            while (currentWidth < screenWidth) {
                formatedText = formatedText + ch;
                i++;
                ch = text.charAt(i);
                currentWidth = font.stringWidth(formatedText)
                        + font.stringWidth("" + ch) + font.stringWidth(delimiter);
            }
            formatedText += delimiter;
        }
        
        return formatedText;
    }
    
    /**
     * Method turns text into a row of asterisks "*" and shrinks it in case it 
     * does not fit into available screen width. Text is appended with "..." 
     * suffix. If the asterisks fit into the width they are returned unchanged. 
     * @param font font instance.
     * @param screenWidth width of allowed screen size
     * @param text text to be shortened.
     * @return text, resized to fit into desired width.
     */
    public static String truncatePassword(Font font, int screenWidth, String text) {
        // initial text length value
        String formatedText = "";
        
        // Empty text also gives an empty string.
        if (font != null && text != null && text.length() != 0) {            
            // asterisk
            char asterisk = '*';
            // One asterisk per character, so only the length of the text affects the result.
            String originalText = "";
            for (int j = 0; j < text.length(); j++) {
                originalText += asterisk;
            }
            
            int length = font.stringWidth(originalText);
            if (length < screenWidth) {
                formatedText = originalText;
                return formatedText;
            }
            String delimiter = "...";
            int i = 0;
            char ch = originalText.charAt(i);
            int currentWidth = font.stringWidth(formatedText)
                    + font.stringWidth("" + ch) + font.stringWidth(delimiter);
            while (currentWidth < screenWidth) {
                formatedText = formatedText + ch;
                i++;
                ch = originalText.charAt(i);
                currentWidth = font.stringWidth(formatedText)
                        + font.stringWidth("" + ch) + font.stringWidth(delimiter);
            }
            formatedText += delimiter;
        }
        
        return formatedText;
    }
    
    /**
     * Method wraps text with defined font in terms of width and newline character.
     * @param text string of text to be wrapped.
     * @param width maximum width allowed for string.
     * @param font font to be applied.
     * @return vector of strings, i.e. splitted text.
     */
    public static Vector wrapText(String text, int width, Font font) {
        Vector lines = new Vector();
        int current = -1;
        int index;
        // First split on "\n"; text without a newline stays one line, and a trailing newline adds
        // an empty last line.
        while ((index = text.indexOf("\n", current + 1)) != -1) {
            String str = text.substring(current + 1, index);
            lines.addElement(str);
            current = index;
        }
        if (current != -1) { // rest of text after the last newline
            lines.addElement(text.substring(current + 1));
        }
        if(lines.size() == 0) {
            lines.addElement(text);
        }
        for(int i = 0; i < lines.size(); i ++) {
            String str = (String) lines.elementAt(i);
            // A too-wide line is split once at a space, then the scan restarts from the first
            // line, so each pass splits at most one line.
            if(font.charsWidth(str.toCharArray() , 0, str.length()) > width) {
                int l =-1;
                int next;
                while((next = str.indexOf(' ', l + 1)) != -1) {
                    // remember the last space before which the text still fits
                    if((font.charsWidth(str.substring(0, next).toCharArray(), 0, str.substring(0, next).length())< width)
                            && next != str.lastIndexOf(' ')) {
                        l = next;
                        continue;
                    }
                    // The last space is taken as well when the text before it still fits.
                    if((font.charsWidth(str.substring(0, next).toCharArray(), 0, str.substring(0, next).length())< width)
                            && next != 0 && next != str.length()-1) {
                        l = next;
                    }
                    // If no earlier space fit, split at the first space, unless it is the first or
                    // last char, in which case the line stays too wide.
                    if((l == -1 && next != 0 && next != str.length()-1) || l != -1) {
                        if(l == -1) {
                            l = next;
                        }
                        Vector temp = lines;
                        lines = new Vector();
                        for(int j = 0; j < i; j ++) {
                            lines.addElement(temp.elementAt(j));
                        }
                        // The space at l is dropped from both halves.
                        lines.addElement(str.substring(0, l));
                        lines.addElement(str.substring(l+1, str.length()));
                        for(int j = i + 1; j < temp.size(); j ++) {
                            lines.addElement(temp.elementAt(j));
                        }
                        i = -1; // in order to start search from the very beginning
                        break;
                    }
                    // A line with no space never enters this loop and is kept whole even when
                    // wider than width.
                    break;
                }
            }
        }
        return lines;
    }

    /**
     * Method percent-encodes every byte of the UTF-8 form of the string.
     * @param data source string.
     * @return transformed string.
     */
    public static String urlEncode(String data) {
        StringBuffer sb = new StringBuffer();
        try {
            byte utfVal[] = data.getBytes("UTF-8");
            for (int i = 0; i < utfVal.length; i++) {
                // Masking gives 0..255; values below 0x10 get a leading zero so every byte is two
                // lowercase hex digits, e.g. "a" becomes "%61" and "é" becomes "%c3%a9".
                int value = utfVal[i] & 0xFF;
                sb.append("%" + (value < 0x10 ? "0" : "") + Integer.toHexString(value));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }
}
