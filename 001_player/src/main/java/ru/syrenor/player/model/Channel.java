/*
 * A Resource carrying an untyped Vector of programs, created empty per instance.
 */
package ru.syrenor.player.model;

import java.util.Vector;

import ru.syrenor.player.data.Resource;

public final class Channel extends Resource {

	public Vector programs = new Vector();

}
