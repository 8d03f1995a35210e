/*
 * Holds one untyped Vector of members, created empty with each instance.
 */
package ru.syrenor.player.model;

import java.util.Vector;

public final class Category {

	public Vector members = new Vector();

}
