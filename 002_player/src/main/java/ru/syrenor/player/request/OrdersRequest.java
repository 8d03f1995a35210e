/*
 * Loads the user's list of paid videos and shows it as a selectable list on the main canvas.
 * buildUrl sets the inherited url, parseResponse turns the UTF-8 XML reply into an ErrorInfo or a
 * Vector of Schedule records, and onLoaded either shows the error in the help banner or replaces
 * the left panel with a PagedList whose items each carry a LoginAction for their video.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.LoginAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

public final class OrdersRequest extends RequestThread {

	private TVMIDlet midlet;

	protected final void buildUrl(Hashtable params) {
		Object login = params.get("login");
		Object password = params.get("password");
		Object language = params.get("language");

		// Any missing credential yields the bare endpoint; unlike the channel requests, no
		// client_type parameter is added.
		if (login == null || password == null || language == null) {
			url = "http://www.media-portal.example/xml/mobile2/orders.php?";
			return;
		}

		url = "http://www.media-portal.example/xml/mobile2/orders.php?";
		url += "login=" + login + "&password=" + password;
		url += "&lang=" + language + "&codepage=utf8";
	}

	protected final Object parseResponse(byte[] response)
			throws UnsupportedEncodingException {
		Vector v = null;
		String src = new String(response, "UTF-8");

		XmlParser xmlParser = new XmlParser();
		XmlNode node = xmlParser.parse(src);

		int[] index = { 1 };
		XmlNode xml;
		// The error element is looked up at the top level of the reply, not inside orders; when
		// present it is returned instead of any list.
		if ((xml = node.findChild("error", index)) != null) {
			ErrorInfo e = new ErrorInfo();
			e.type = (String) xml.attributes.get("type");
			e.message = xml.getText();
			return e;
		}

		// v stays null when the reply has neither an error nor an orders element, so null is
		// returned in that case.
		if ((xml = node.findChild("orders", index)) != null) {
			v = new Vector();

			XmlNode order = new XmlNode();

			int orderIndex = 1;
			while (order != null) {
				order = xml.findChild("video", new int[] { orderIndex });
				if (order != null) {
					String orderAmount;
					String orderId;
					@SuppressWarnings("unused")
					String orderLength;
					String orderTitle;

					Schedule p = new Schedule();

					orderAmount = (String) order.attributes.get("price");
					// Schedule fields are reused: startTime holds the price attribute, id the
					// video id and programTitle the element text; length is read but not kept.
					p.startTime = orderAmount;
					orderId = (String) order.attributes.get("id");
					p.id = orderId;
					orderLength = (String) order.attributes.get("length");
					orderTitle = order.getText();
					p.programTitle = orderTitle;

					v.addElement(p);
				}
				orderIndex++;
			}
		}
		return v;
	}

	public OrdersRequest(Displayable destination, Hashtable params,
			TVMIDlet midlet) {
		// super receives null as destination whatever destination argument is given.
		super(null, params);
		this.midlet = midlet;
	}

	@SuppressWarnings("unchecked")
	protected final void onLoaded() {
		TVMIDlet.getMainCanvas().animating = false;
		if (result instanceof ErrorInfo) {
			ErrorInfo error = (ErrorInfo) result;
			TVMIDlet.getMainCanvas().helpBanner.setLabel(error.type);
			TVMIDlet.getMainCanvas().helpBanner.setText(error.message);
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
			TVMIDlet.getMainCanvas().repaint();
			return;
		}

		// populate menu and show it
		Vector payedPrograms = (Vector) result;

		TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[49]);
		TVMIDlet.getMainCanvas().subtitle = null;
		// The left soft key returns navigation to the right panel; the right soft key and its
		// label are cleared.
		TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel,
				null, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().rightInput = null;
		TVMIDlet.getMainCanvas().statusBar.setRightLabel(null);
		TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[49]);
		// The list fills the space between the menu bar and the status bar: a canvas 320 high with
		// bars of 30 and 20 gives a list 270 high.
		PagedList payedProgramList = new PagedList(TVMIDlet.getMainCanvas().height
				- TVMIDlet.getMainCanvas().menuBar.getHeight()
				- TVMIDlet.getMainCanvas().statusBar.getHeight(), Strings.strings[49],
				0);
		for (int i = 0; i < payedPrograms.size(); i++) {
			Schedule p = (Schedule) payedPrograms.elementAt(i);

			TextListItem item = new TextListItem(p.programTitle, 5, 0xffffff,
					0xff9900, -1, -1, false);
			item.setAction(new LoginAction(p, midlet));
			payedProgramList.addItem(item);
			// A separator follows every entry, including the last, so n videos add 2n items to the
			// list.
			payedProgramList.addItem(new SeparatorItem(0, 0xffffff, -1));
		}
		payedProgramList.show();
		TVMIDlet.getMainCanvas().background = ImageCache.getInstance()
				.getImage(0);
		TVMIDlet.getMainCanvas().leftPanel = payedProgramList;
		TVMIDlet.getMainCanvas().stopMenus();
		TVMIDlet.getMainCanvas().repaint();
	}
}
