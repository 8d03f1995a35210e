/*
 * An ApiResponse carrying a messages vector that starts empty, not null.
 */
package ru.syrenor.player.data;

import java.util.Vector;

public final class Album extends ApiResponse {

	public Vector messages = new Vector();

}
