/*
 * Stand-in for the phone's video device: the VideoControl of a ClipPlayer. It keeps the display
 * mode, size, location and visibility it is told; nothing is drawn.
 */
package javax.microedition.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

public final class ClipVideoControl implements VideoControl {

	/** No display mode set yet. */
	public static final int NO_MODE = -1;

	private int mode = NO_MODE;

	private int x;

	private int y;

	private int width;

	private int height;

	private boolean visible;

	ClipVideoControl() {
	}

	/**
	 * USE_DIRECT_VIDEO needs the Canvas to draw on. Other modes are the device's own (81 is a
	 * full-screen mode on some phones) and are kept as told.
	 */
	public synchronized Object initDisplayMode(int mode, Object arg) {
		if (this.mode != NO_MODE) {
			throw new IllegalStateException("Display mode already set");
		}
		if (mode == USE_DIRECT_VIDEO && !(arg instanceof Canvas)) {
			throw new IllegalArgumentException("USE_DIRECT_VIDEO needs a Canvas");
		}
		this.mode = mode;
		return null;
	}

	public synchronized void setDisplaySize(int width, int height) throws MediaException {
		checkMode();
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Display size " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
	}

	public synchronized void setDisplayLocation(int x, int y) {
		checkMode();
		this.x = x;
		this.y = y;
	}

	public synchronized void setVisible(boolean visible) {
		checkMode();
		this.visible = visible;
	}

	public synchronized int getDisplayMode() {
		return mode;
	}

	public synchronized int getDisplayX() {
		return x;
	}

	public synchronized int getDisplayY() {
		return y;
	}

	public synchronized int getDisplayWidth() {
		return width;
	}

	public synchronized int getDisplayHeight() {
		return height;
	}

	public synchronized boolean isVisible() {
		return visible;
	}

	/** As JSR-135: the display calls need initDisplayMode first. */
	private void checkMode() {
		if (mode == NO_MODE) {
			throw new IllegalStateException("initDisplayMode not called");
		}
	}
}
