/*
 * A lazily created singleton that decodes a fixed set of bundled images once, in its constructor,
 * and returns them by index from a 17-slot array.
 */
package ru.syrenor.player.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	
	private static ImageCache instance = null;
	
	private Image[] images;

	/**
	 * If any resource fails to load, construction throws a RuntimeException, so getInstance leaves
	 * instance null and the next call tries again.
	 */
	protected ImageCache() {
		this.images = new Image[17];
		try {
			// Each resource has a fixed slot that callers pass as the id, for example 1 for the
			// top bar and 2 for the bottom bar.
			this.images[0] = Image.createImage("/wallpaper.png");
			this.images[2] = Image.createImage("/bottom_bar.png");
			this.images[1] = Image.createImage("/top_bar.png");
			this.images[4] = Image.createImage("/down.png");
			this.images[3] = Image.createImage("/up.png");
			this.images[6] = Image.createImage("/down_inactive.png");
			this.images[5] = Image.createImage("/up_inactive.png");
			this.images[7] = Image.createImage("/start_background.png");

			this.images[8] = Image.createImage("/radio.png");
			this.images[9] = Image.createImage("/radio_sel.png");
			this.images[10] = Image.createImage("/check_box.png");
			this.images[11] = Image.createImage("/check_box_sel.png");
			
			this.images[12] = Image.createImage("/error_screen.png");

			this.images[14] = Image.createImage("/ws_down.png");
			this.images[13] = Image.createImage("/ws_up.png");
			this.images[16] = Image.createImage("/ws_down_inactive.png");
			this.images[15] = Image.createImage("/ws_up_inactive.png");
		} catch (IOException e) {
			throw new RuntimeException("Missing resources... " + e);
		}
	}

	public final static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * All of slots 0 to 16 are filled, and any other id throws ArrayIndexOutOfBoundsException.
	 */
	public final Image getImage(final int id) {
		return this.images[id];
	}

}
