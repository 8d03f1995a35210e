/*
 * Fetches the channel catalogue over HTTP and turns the XML reply into channel records for the
 * menus. buildUrl fills the inherited url from params, parseResponse decodes the UTF-8 body into
 * either an ErrorInfo or a Vector of ChannelInfo, and onLoaded acts on whichever of these two
 * shapes the inherited result field holds. A successful load rebuilds the channel menus through
 * the MIDlet and only then starts a NewsLoader thread, so news loading follows the menus.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.util.TextUtils;

public final class ChannelListRequest extends RequestThread {

	/**
	 * MIDlet kept from the constructor; onLoaded uses it to build the channel menus and hands it
	 * on to NewsLoader.
	 */
	private TVMIDlet midlet;

	protected final void buildUrl(Hashtable params) {
		Object language = params.get("language");
		Object login = params.get("login");
		Object password = params.get("password");

		Object channel = params.get("channel");
		Object subscribe = params.get("subscribe");

		// Without all three credentials the bare endpoint with no query is used. Otherwise exactly
		// one of three queries is built and channel wins over subscribe: params holding channel 5
		// and subscribe 7 give channel_id=5 only. Values are concatenated as given, with no
		// encoding in this method.
		if (language == null || login == null || password == null) {
			url = "http://www.media-portal.example/xml/mobile2/channels.php?";
			return;
		}

		if (channel != null) {
			url = "http://www.media-portal.example/xml/mobile2/channels.php?";
			url += "lang=" + language + "&login=" + login + "&password="
					+ password;
			url += "&channel_id=" + channel + "&codepage=utf8";
			url += "&client_type=cell";
			return;
		}

		if (subscribe != null) {
			url = "http://www.media-portal.example/xml/mobile2/channels.php?";
			url += "lang=" + language + "&login=" + login + "&password="
					+ password;
			url += "&subscribe_id=" + subscribe + "&codepage=utf8";
			url += "&client_type=cell";
			return;
		}

		url = "http://www.media-portal.example/xml/mobile2/channels.php?";
		url += "lang=" + language + "&login=" + login + "&password=" + password;
		url += "&codepage=utf8";
		url += "&client_type=cell";
	}

	protected final Object parseResponse(byte[] response)
			throws UnsupportedEncodingException {
		Vector v = new Vector();
		String src = new String(response, "UTF-8");
		XmlParser xmlParser = new XmlParser();

		XmlNode node = xmlParser.parse(src);
		XmlNode channels;

		int[] index = { 1 };
		if ((channels = node.findChild("channels", index)) != null) {
			XmlNode error;
			// An error element nested in channels replaces the whole result, so no channel list
			// comes back with it.
			if ((error = channels.findChild("error", index)) != null) {
				ErrorInfo e = new ErrorInfo();
				e.type = (String) error.attributes.get("type");
				e.message = error.getText();
				return e;
			}

			// Seeded with a throwaway node only so the loop is entered; each pass asks for the
			// channel child at programIndex 1, 2, 3 and so on, and the loop ends at the first
			// index that returns null.
			XmlNode programme = new XmlNode();

			int programIndex = 1;
			while (programme != null) {
				programme = channels.findChild("channel",
						new int[] { programIndex });
				if (programme != null) {
					String logo = null;
					String link = null;
					@SuppressWarnings("unused")
					String link2 = null;
					@SuppressWarnings("unused")
					String symbianUrl = null;

					String sid;
					String channelTitle;
					@SuppressWarnings("unused")
					String format;
					@SuppressWarnings("unused")
					String lang;
					String subscribed;
					@SuppressWarnings("unused")
					String period;
					String price;

					ChannelInfo info = new ChannelInfo();

					XmlNode programmeInfo = programme.findChild("logo", index);
					if (programmeInfo != null) {
						logo = programmeInfo.getText();
					}

					programmeInfo = programme.findChild("link", index);
					if (programmeInfo != null) {
						link = programmeInfo.getText();
					}

					programmeInfo = programme.findChild("link", index);
					if (programmeInfo != null) {
						link2 = programmeInfo.getText();
					}

					programmeInfo = programme.findChild("symbianlogo", index);
					if (programmeInfo != null) {
						symbianUrl = programmeInfo.getText();
					}

					sid = (String) programme.attributes.get("id");
					// title receives the id attribute and name the display name; SubscribeRequest
					// matches channels on this title value.
					info.title = sid;
					channelTitle = (String) programme.attributes.get("name");
					info.name = channelTitle;
					format = (String) programme.attributes.get("format");
					lang = (String) programme.attributes.get("lang");
					subscribed = (String) programme.attributes
							.get("subscribed");
					info.subscribed = subscribed;
					period = (String) programme.attributes.get("period");
					price = (String) programme.attributes.get("price");
					info.price = price;
					info.link = link;

					v.addElement(info);
				}
				programIndex++;
			}
		}
		return v;
	}

	public ChannelListRequest(Displayable destination, Hashtable params,
			TVMIDlet midlet) {
		super(destination, params);
		this.midlet = midlet;
	}

	@SuppressWarnings("unchecked")
	protected final void onLoaded() {
		// Cleared before either branch so the loading animation stops on success and on failure.
		TVMIDlet.getMainCanvas().animating = false;
		if (result instanceof ErrorInfo) {
			// With a destination screen the error is shown as a form tied to it; without one it
			// goes to the help banner on the main canvas.
			if (screen != null) {
				TVMIDlet.showForm((ErrorInfo) result, screen);
			} else {
				ErrorInfo error = (ErrorInfo) result;
				TVMIDlet.getMainCanvas().helpBanner.setLabel(error.type);
				TVMIDlet.getMainCanvas().helpBanner.setText(error.message);
				TVMIDlet.getMainCanvas().animating = false;
				TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
				TVMIDlet.getMainCanvas().repaint();
			}
			return;
		}

		// generate channel menus
		Vector channels = (Vector) result;
		midlet.buildChannelMenus(channels);

		// continue loading in a background thread
		Hashtable params = new Hashtable();
		// Only login and language go to NewsLoader; login is URL-encoded here while language is
		// passed as getLangId returns it. The loader runs on its own thread, so onLoaded returns
		// without waiting for the news.
		params.put("login", TextUtils.urlEncode(TVMIDlet.getCredentials().login));
		params.put("language", TVMIDlet.getLangId());
		Thread thread = new Thread(new NewsLoader(screen, params, midlet));
		thread.start();
	}
}
