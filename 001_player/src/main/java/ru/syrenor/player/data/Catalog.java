package ru.syrenor.player.data;

import java.util.Vector;

public final class Catalog {

	public Vector items = new Vector();

	public Vector history;

	public Catalog() {
		new Vector();
		// history starts empty rather than null, so callers can append right away.
		history = new Vector();
	}

}
