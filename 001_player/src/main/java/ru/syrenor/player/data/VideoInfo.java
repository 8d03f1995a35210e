/*
 * A named video whose links vector starts empty while name starts null.
 */
package ru.syrenor.player.data;

import java.util.Vector;

public final class VideoInfo {

	public String name;

	public Vector links = new Vector();
}
