/*
 * Reads the menu strings for a language code from a bundled resource into the static menuStrings
 * array, which every instance shares.
 */
package ru.syrenor.player.ui2;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class LocaleStrings {

	private static Hashtable languageFiles = new Hashtable();
	static {
		languageFiles.put("01", "/strings_ru.png");
		languageFiles.put("02", "/strings_en.png");
	}

	public static String[] menuStrings;

	private static String currentLanguage = "01";

	public final void loadStrings(final String language) {
		DataInputStream infile = null;
		String fileName = null;
		try {
			// An unmapped code makes get return null, which surfaces as the wrapped
			// RuntimeException.
			fileName = languageFiles.get(language).toString();
			infile = new DataInputStream(this.getClass().getResourceAsStream(fileName));
			// The resource layout is one signed count byte followed by that many readUTF strings.
			final byte cnt = infile.readByte();
			menuStrings = new String[cnt];
			int i = 0;
			do {
				menuStrings[i] = infile.readUTF();
			} while (++i < cnt);

		} catch (Exception e) {
			throw new RuntimeException("Failed to load menus strings: " + e);
		} finally {
			try {
				infile.close();
			} catch (Exception e) {
			}
		}
	}

}
