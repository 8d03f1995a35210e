package ru.syrenor.player.util;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Class-container for all texts shown by the device, loaded from resources.
 * 
 */
public final class Strings {

    //== Instance variables. ====================================================
    /** Code of the default language, a key of <code>resourcePaths</code>. */
    private static String languageCode = "01";
    /** Array of menu strings. */
    public static String[] strings;
    /** Paths to strings translations. */
    private static Hashtable resourcePaths = new Hashtable();
    
    //== Static part. ===========================================================
    static {
    	// Keys are the codes loadStrings accepts; "01" is the default languageCode.
    	resourcePaths.put( "01", "/strings_ru.png" );
    	resourcePaths.put( "02", "/strings_en.png" );
    }

    /**
     * Method loads all strings resources.
     * @param langCode language code to be loaded.
     */
    public final void loadStrings(String langCode) {
        DataInputStream is = null;
        try {
            // An unknown langCode makes get return null, and the failure surfaces as the
            // RuntimeException below.
            String path = resourcePaths.get(langCode).toString();
            is = new DataInputStream(getClass().getResourceAsStream(path));
            // The resource holds a count byte, then that many UTF strings; the count must be
            // 1..127 because readByte is signed and the do-while reads at least one string.
            int count = is.readByte();
            strings = new String[count];
            int i = 0;
            do {
                strings[i] = DataInputStream.readUTF(is);
            } while (++i < count);
        } catch (Exception ex) {
            // Any failure is rethrown unchecked; the finally block still closes the stream.
            throw new RuntimeException("Failed to load menus strings: " + ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
