/*
 * Subscribes the user to one channel and updates the local channel list and balance from the
 * server's answer. buildUrl puts the subscribe id into the channels query, parseResponse decodes
 * the reply into an ErrorInfo or a Vector of ChannelInfo, and onLoaded swaps the returned channel
 * into the list from TVMIDlet.getChannels, subtracts its price from the credentials token,
 * rebuilds the channel menus and shows a confirmation panel whose right soft key starts a session
 * on that channel.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.StartSessionCommand;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

public final class SubscribeRequest extends RequestThread {

	private TVMIDlet midlet;

	protected final void buildUrl(Hashtable params) {
		Object language = params.get("language");
		Object login = params.get("login");
		Object password = params.get("password");
		Object channel = params.get("subscribe");

		// When any credential is missing url is left as it was; otherwise the channel id comes
		// from the subscribe key and is appended as given.
		if (language == null || login == null || password == null)
			return;

		url = "http://www.media-portal.example/xml/mobile2/channels.php?";
		url += "lang=" + language + "&login=" + login + "&password=" + password;
		url += "&subscribe_id=" + channel + "&codepage=utf8";
		url += "&client_type=cell";
	}

	protected final Object parseResponse(byte[] response)
			throws UnsupportedEncodingException {
		// Parsing matches ChannelListRequest: an error under channels replaces the result, and
		// channel children are read at indices 1, 2, 3 until one is missing.
		Vector v = new Vector();
		String src = new String(response, "UTF-8");
		XmlParser xmlParser = new XmlParser();

		XmlNode node = xmlParser.parse(src);
		XmlNode channels;

		int[] index = { 1 };
		if ((channels = node.findChild("channels", index)) != null) {
			XmlNode error;
			if ((error = channels.findChild("error", index)) != null) {
				ErrorInfo e = new ErrorInfo();
				e.type = (String) error.attributes.get("type");
				e.message = error.getText();
				return e;
			}

			// Seeded non-null only so the loop is entered; each findChild result then decides
			// whether it continues.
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
					// title holds the id attribute; onLoaded matches list entries on this value.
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

	public SubscribeRequest(Hashtable params, TVMIDlet midlet) {
		super(null, params);
		this.midlet = midlet;
	}

	@SuppressWarnings("unchecked")
	protected final void onLoaded() {
		// The animation flag is cleared inside each branch here, not before the check.
		if (result instanceof ErrorInfo) {
			ErrorInfo error = (ErrorInfo) result;
			TVMIDlet.getMainCanvas().helpBanner.setLabel(error.type);
			TVMIDlet.getMainCanvas().helpBanner.setText(error.message);
			TVMIDlet.getMainCanvas().animating = false;
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
			TVMIDlet.getMainCanvas().repaint();
			return;
		}

		// rebuild channels menu with this one
		Vector newChannels = (Vector) result;
		// Only the first returned channel is used, so the reply has to hold at least one channel
		// or elementAt throws.
		ChannelInfo newChannel = (ChannelInfo) newChannels.elementAt(0);
		Vector channels = TVMIDlet.getChannels();
		// Only the first list entry whose title equals the new channel's is replaced, in place,
		// and the price is charged once; with no match the list and token stay unchanged but the
		// menus are still rebuilt.
		for (int i = 0; i < channels.size(); i++) {
			ChannelInfo info = (ChannelInfo) channels.elementAt(i);
			if (!info.title.equals(newChannel.title)) {
				continue;
			}
			channels.setElementAt(newChannel, i);
			// token and price are parsed as decimal ints and the difference stored back as text:
			// token 100 and price 30 leave 70. Either one being non-numeric makes Integer.valueOf
			// throw NumberFormatException.
			TVMIDlet.getCredentials().token = String.valueOf(Integer.valueOf(TVMIDlet.getCredentials().token).intValue() -
					Integer.valueOf(newChannel.price).intValue());
			break;
		}
		// generate menu
		midlet.buildChannelMenus((Vector) channels);

		TVMIDlet.getMainCanvas().animating = false;
		TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[42]);
		PagedList menu = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight()
				- TVMIDlet.getMainCanvas().statusBar.getHeight(), newChannel.name, 0);
		menu.addItem(new LabelItem(Strings.strings[45], 0, 0xffffff, 0));
		// The second label shows the balance left after the deduction above.
		menu.addItem(new LabelItem(Strings.strings[24] + " " + TVMIDlet.getCredentials().token,
				0, 0xffffff, 0));
		menu.show();

		TVMIDlet.getMainCanvas().leftPanel = menu;
		TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel,
				null, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[46]);
		// The right soft key starts a session on the newly subscribed channel; the left one
		// returns to the right panel.
		TVMIDlet.getMainCanvas().rightInput = new StartSessionCommand(Config.getRightSoftKey(),
				newChannel, midlet);
		TVMIDlet.getMainCanvas().stopMenus();
		TVMIDlet.getMainCanvas().repaint();
	}
}
