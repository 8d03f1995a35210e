/*
 * Fetches a short news message for the user and then shows the main screen. buildUrl adds the
 * login and language to the query, and parseResponse takes the message attribute of the news
 * element from the UTF-8 XML reply. onLoaded fills the help banner only when that message has
 * visible text, and opens the about screen's main view in every case.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Strings;

/**
 * Asynchronous loading of a news update.
 *
 */
public class NewsLoader extends RequestThread {
	/**
	 * Midlet the news actually belong to.
	 */
	protected TVMIDlet midlet;

	/**
	 * @param screen parent screen
	 * @param params user settings
	 * @param midlet main midlet
	 */
	public NewsLoader(Displayable screen,
			Hashtable params, TVMIDlet midlet) {
		super(screen, params);
		this.midlet = midlet;
	}

	/**
	 * Shows the news in the help banner, then the about screen.
	 * 
	 * @see ru.syrenor.player.request.RequestThread#onLoaded()
	 */
	protected void onLoaded() {
		String news = (String) result;
		System.out.println("News " + news);
		// A null or whitespace-only message leaves the banner and the animation flag untouched.
		if (news != null
				&& news.trim().length() > 0) {
		TVMIDlet.getMainCanvas().animating = false;
		TVMIDlet.getMainCanvas().helpBanner.setLabel(
				Strings.strings[73]);
		TVMIDlet.getMainCanvas().helpBanner.setText(news);
		TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
		}
		// This runs whether or not the news was shown.
		AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), midlet);
	}

	/**
	 * @see ru.syrenor.player.request.RequestThread#buildUrl(Hashtable)
	 */
	protected void buildUrl(Hashtable params) {
		Object login = params.get("login");
		Object language = params.get("language");
		// Both login and language are needed for the full query, and the language goes in as
		// lng_id. Otherwise the bare endpoint is requested.
		if (login != null && language != null) {
			url = "http://www.tv-portal.example/xml/mobile2/news.php?"
				+ "login=" + login
				+ "&lng_id=" + language
				+ "&codepage=utf8";
		} else {
			url = "http://www.tv-portal.example/xml/mobile2/news.php?";
		}
	}

	/**
	 * @see ru.syrenor.player.request.RequestThread#parseResponse(byte[])
	 */
	protected final Object parseResponse(byte[] buf)
		throws UnsupportedEncodingException {
		String str = new String(buf, "UTF-8");
		XmlNode root = new XmlParser().parse(str);
		int[] index = new int[1];
		index[0] = 1;
		XmlNode item = root.getChild("news", index);
		if (item != null) {
				// The result is null when the news element lacks a message attribute, and onLoaded
				// then skips the banner.
				String news = (String) item.attributes.get("message");
				return news;
		}
		return null;
	}
}
