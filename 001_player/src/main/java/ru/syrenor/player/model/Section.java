package ru.syrenor.player.model;

import java.util.Vector;

public final class Section extends Item {

	/**
	 * The child list starts empty; element types are not checked.
	 */
	public Vector sections = new Vector();

}
