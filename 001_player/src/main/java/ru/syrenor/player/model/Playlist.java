package ru.syrenor.player.model;

import java.util.Vector;

public final class Playlist {

	public String title;

	/**
	 * A raw Vector that starts empty; callers cast elements on read.
	 */
	public Vector items = new Vector();
}
