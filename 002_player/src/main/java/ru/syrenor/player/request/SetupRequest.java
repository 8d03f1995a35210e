package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Catalog;
import ru.syrenor.player.data.KeyValue;
import ru.syrenor.player.data.Review;
import ru.syrenor.player.util.TextUtils;

/**
 * Loads the provider's setup: the ways to pay by SMS and the payment links.
 * Keeps them as the catalog and goes on with the channel list.
 *
 */
public final class SetupRequest extends RequestThread {
	/**
	 * Midlet reference.
	 */
	private TVMIDlet midlet;

	/**
	 * Constructor for the request.
	 * @param screen parent screen
	 * @param params mcc, mnc, provider, language and client_type
	 * @param midlet main midlet
	 */
	public SetupRequest(Displayable screen, Hashtable params, TVMIDlet midlet) {
		super(screen, params);
		this.midlet = midlet;
	}

	/**
	 * @see ru.syrenor.player.request.RequestThread#parseResponse(byte[])
	 */
	protected final Object parseResponse(byte[] buf)
		throws UnsupportedEncodingException {
		Catalog catalog = new Catalog();
		String str = new String(buf, "UTF-8");
		XmlNode root = new XmlParser().parse(str);
		XmlNode setup = root.getChild("setup", new int[] { 1 });
		if (setup != null) {
			// walk the numbered "sms" children until none is left
			int smsIndex = 1;
			XmlNode sms = new XmlNode();
			while (sms != null) {
				sms = setup.getChild("sms", new int[] { smsIndex });
				if (sms != null) {
					Review option = new Review();
					option.label = sms.getText();
					option.number = (String) sms.attributes.get("number");
					option.text = (String) sms.attributes.get("text");
					catalog.items.addElement(option);
				}
				smsIndex++;
			}
			// then the numbered "link" children
			int linkIndex = 1;
			XmlNode link = new XmlNode();
			while (link != null) {
				link = setup.getChild("link", new int[] { linkIndex });
				if (link != null) {
					KeyValue kv = new KeyValue();
					kv.key = link.getText();
					kv.value = (String) link.attributes.get("url");
					catalog.links.addElement(kv);
				}
				linkIndex++;
			}
		}
		return catalog;
	}

	/**
	 * @see ru.syrenor.player.request.RequestThread#buildUrl(Hashtable)
	 */
	protected final void buildUrl(Hashtable params) {
		Object mcc = params.get("mcc");
		Object mnc = params.get("mnc");
		Object provider = params.get("provider");
		Object language = params.get("language");
		Object clientType = params.get("client_type");
		if (mcc != null && mnc != null && provider != null
				&& language != null && clientType != null) {
			url = "http://www.media-portal.example/xml/mobile2/setup.php?"
				+ "mcc=" + mcc
				+ "&mnc=" + mnc
				+ "&provider=" + provider
				+ "&lang=" + language
				+ "&client_type=" + clientType
				+ "&codepage=utf8";
		} else {
			url = "http://www.media-portal.example/xml/mobile2/setup.php?";
		}
	}

	/**
	 * Keeps the catalog and loads the channels.
	 *
	 * @see ru.syrenor.player.request.RequestThread#onLoaded()
	 */
	protected final void onLoaded() {
		TVMIDlet.setCatalog((Catalog) result);
		// the payment menus are built from the catalog: build them anew
		TVMIDlet.setSmsMenu(null);
		TVMIDlet.setPaypalMenu(null);
		// the main menu is built from the strings, which a language change has reloaded
		midlet.buildMainMenu();
		Hashtable params = new Hashtable();
		params.put("language", TVMIDlet.getLangId());
		params.put("login", TextUtils.urlEncode(TVMIDlet.getCredentials().login));
		params.put("password", TextUtils.urlEncode(TVMIDlet.getCredentials().password));
		new Thread(new ChannelListRequest(screen, params, midlet)).start();
	}
}
