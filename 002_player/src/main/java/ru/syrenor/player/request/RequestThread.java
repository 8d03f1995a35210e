package ru.syrenor.player.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ErrorInfo;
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

	private HttpConnection connection;

	private boolean aborted;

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
			byte[] data = load(url);
			if (aborted) {
				return;
			}
			result = parseResponse(data);
			onLoaded();
		} catch (Exception e) {
			if (!aborted) {
				TVMIDlet.getLogger().log(e);
				showError();
			}
		}
	}

	/**
	 * Reads the whole body of uri. The connection stays in its field while it
	 * is open, so that it can be closed from outside to cancel the request.
	 */
	private byte[] load(String uri) throws IOException {
		InputStream in = null;
		byte[] data = new byte[10000];
		try {
			connection = (HttpConnection) Connector.open(uri);
			int status = connection.getResponseCode();
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException(String.valueOf(status));
			}
			in = connection.openInputStream();
			int length = (int) connection.getLength();
			if (length > 0 && length < data.length) {
				data = new byte[length];
			}
			int bytesRead = 0;
			int readCount = 0;
			while ((readCount != -1) && (length <= 0 || bytesRead < length)) {
				if (bytesRead == data.length) {
					int newSize = data.length * 2;
					if (newSize <= data.length) {
						throw new IOException();
					}
					if (length > 0 && newSize > length) {
						newSize = length;
					}
					byte[] grown = new byte[newSize];
					System.arraycopy(data, 0, grown, 0, bytesRead);
					data = grown;
				}
				readCount = in.read(data, bytesRead, data.length - bytesRead);
				if (readCount > 0) {
					bytesRead += readCount;
				}
			}
			byte[] body = new byte[bytesRead];
			System.arraycopy(data, 0, body, 0, bytesRead);
			return body;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
			connection = null;
		}
	}

	/**
	 * Shows the network error: as a form over the return screen, or in the
	 * help banner of the main canvas.
	 */
	private void showError() {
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
			canvas.helpBanner.setSelected(true);
			canvas.repaint();
		}
	}

	/**
	 * @return the open connection, or null when none is open
	 */
	public HttpConnection getConnection() {
		return connection;
	}

	/**
	 * Marks the request cancelled: nothing more is shown when it ends.
	 */
	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	/**
	 * @return the screen to go back to
	 */
	public Displayable getReturnScreen() {
		return screen;
	}
}
