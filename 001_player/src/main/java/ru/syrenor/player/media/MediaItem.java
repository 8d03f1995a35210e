/*
 * Mutable holder grouping a player, its video control and an image.
 */
package ru.syrenor.player.media;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class MediaItem {
	
	public Player player;
	public VideoControl videoControl;
	public Image image;

}
