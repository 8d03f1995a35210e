/*
 * Stand-in for the phone's video device: the JSR-135 VideoControl, which MicroEmulator's API
 * lacks. It holds only the members the MIDlet calls. ClipVideoControl implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	/** Mode in which the video is drawn straight onto a Canvas given as the argument. */
	int USE_DIRECT_VIDEO = 1;

	/**
	 * Sets how the video is shown. May be called once; a second call throws
	 * IllegalStateException. Returns null for USE_DIRECT_VIDEO.
	 */
	Object initDisplayMode(int mode, Object arg);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayLocation(int x, int y);

	void setVisible(boolean visible);
}
