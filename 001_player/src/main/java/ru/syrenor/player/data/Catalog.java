package ru.syrenor.player.data;

import java.util.Vector;

public final class Catalog {

	public Vector items = new Vector();

	public Vector links;

	public Catalog() {
		new Vector();
		// links starts empty rather than null, so callers can append right away.
		links = new Vector();
	}

}
