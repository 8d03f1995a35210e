package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.media.HttpLoader;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.util.Strings;

/**
 * Base of the server requests. Run on its own thread: builds the url from the
 * parameters, loads the reply over HTTP, parses it and hands the result to
 * onLoaded. A failure (no connection, a status other than 200, a reply the
 * subclass cannot use) shows the network error instead.
 */
public abstract class RequestThread implements Runnable {

	/** Address of the request, set by buildUrl. */
	protected String url;

	/** What parseResponse made of the reply. */
	protected Object result;

	/** Screen to go back to, or null for the main canvas. */
	protected Displayable screen;

	private Hashtable params;

	/**
	 * @param screen screen to go back to, null for the main canvas
	 * @param params request parameters, read by buildUrl
	 */
	public RequestThread(Displayable screen, Hashtable params) {
		this.screen = screen;
		this.params = params;
	}

	/**
	 * Sets url from the request parameters.
	 */
	protected abstract void buildUrl(Hashtable params);

	/**
	 * Converts the reply bytes into the result object.
	 */
	protected abstract Object parseResponse(byte[] data)
			throws UnsupportedEncodingException;

	/**
	 * Shows the result; called on the request thread once it is parsed.
	 */
	protected abstract void onLoaded();

	public void run() {
		try {
			buildUrl(params);
			result = parseResponse(HttpLoader.fetchBytes(url, 0));
			onLoaded();
		} catch (Exception e) {
			TVMIDlet.getLogger().log(e);
			showError();
		}
	}

	/**
	 * Shows the network error: as a form over the return screen, or in the
	 * help banner of the main canvas.
	 */
	protected final void showError() {
		ErrorInfo error = new ErrorInfo();
		error.type = Strings.strings[50];
		error.message = Strings.strings[51];
		if (screen != null) {
			TVMIDlet.showForm(error, screen);
		} else {
			PlayerCanvas canvas = TVMIDlet.getMainCanvas();
			canvas.animating = false;
			canvas.helpBanner.setLabel(error.type);
			canvas.helpBanner.setText(error.message);
			canvas.helpBanner.setVisible(true);
			canvas.repaint();
		}
	}
}
