package ru.syrenor.player.model;

import java.util.Vector;

public final class Catalog {

	public Vector entries = new Vector();

	public Vector queue;

	public Catalog() {
		new Vector();
		// queue starts empty rather than null, so callers can append right away.
		queue = new Vector();
	}

}
