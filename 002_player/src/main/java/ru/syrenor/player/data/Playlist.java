package ru.syrenor.player.data;

import java.util.Vector;

/**
 * A list of Schedule entries.
 */
public final class Playlist {

	public Vector entries = new Vector();

}
