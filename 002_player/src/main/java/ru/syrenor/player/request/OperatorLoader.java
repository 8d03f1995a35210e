/*
 * Fetches the operators for the chosen country and language, and fills the left panel with one
 * selectable entry per operator. parseResponse reads the numbered operator children of the
 * operators element into a Vector of Operator ids and names. onLoaded then sets the background,
 * the menu and status labels and, when withMenu is set, the soft-key inputs. It builds a PagedList
 * in which selecting an operator runs a ProviderAction with that operator's id.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.ProviderAction;
import ru.syrenor.player.action.RestoreStateCommand;
import ru.syrenor.player.data.Operator;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Loads up a list of operators
 * and populates the left panel with them.
 *
 */
public final class OperatorLoader extends RequestThread {
	/**
	 * Midlet reference.
	 */
	private TVMIDlet midlet;
	/**
	 * If <code>true</code>, the left input restores the settings
	 * and the right input is cleared.
	 */
	private boolean withMenu = true;
	/**
	 * Constructor for the loader.
	 * @param screen parent screen
	 * @param midlet main midlet
	 * @param params default user settings
	 */
	public OperatorLoader(Displayable screen, TVMIDlet midlet, Hashtable params, boolean withMenu) {
		// The screen argument is not passed on, and the superclass gets null instead.
		super(null, params);
		this.midlet = midlet;
		this.withMenu = withMenu;
	}
	/**
	 * @see ru.syrenor.player.request.RequestThread#parseResponse(byte[])
	 */
	protected final Object parseResponse(byte[] buf)
		throws UnsupportedEncodingException {
		// The Vector is created up front, so a reply without an operators element yields an empty
		// list rather than null.
		Vector list = new Vector();
		String str = new String(buf, "UTF-8");
		XmlNode root = new XmlParser().parse(str);
		int[] index = new int[1];
		index[0] = 1;
		XmlNode item = root.getChild("operators", index);
		if (item != null) {
			// walk the numbered "operator" children until none is left
			int operatorIndex = 1;
			XmlNode subItem = new XmlNode();
			while (subItem != null) {
				subItem = item.getChild("operator", new int[] { operatorIndex });
				if (subItem != null) {
					Operator operator = new Operator();
					String id = (String) subItem.attributes.get("id");
					operator.id = id;
					operator.name = subItem.getText();
					list.addElement(operator);
				}
				operatorIndex++;
			}
		}
		return list;
	}
	/**
	 * @see ru.syrenor.player.request.RequestThread#buildUrl(Hashtable)
	 */
	protected final void buildUrl(Hashtable params) {
		Object language = params.get("language");
		Object country = params.get("country_id");
		// Without both the language and the country, the request goes to the countries endpoint
		// instead of the operators one.
		if (language != null && country != null) {
			url = "http://www.tv-portal.example/xml/mobile2/operators.php?"
				+ "lang=" + language
				+ "&codepage=utf8"
				+ "&country_id=" + country;
		} else {
			url = "http://www.tv-portal.example/xml/mobile2/countries.php?";
		}
	}
	/**
	 * @see ru.syrenor.player.request.RequestThread#onLoaded()
	 */
	protected final void onLoaded() {
		TVMIDlet.getMainCanvas().animating = false;
		// The restore command is bound to the configured left soft key and becomes the left input
		// only when withMenu is true.
		RestoreStateCommand action = new RestoreStateCommand(Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().background = ImageCache.getInstance()
			.getImage(0);
		TVMIDlet.getMainCanvas().menuBar
			.setLabel(Strings.strings[58]);
		TVMIDlet.getMainCanvas().subtitle = null;
		TVMIDlet.getMainCanvas().statusBar
			.setLeftLabel(Strings.strings[4]);
		// the country list hid the bar; this list has a Back key
		TVMIDlet.getMainCanvas().statusBar.setVisible(true);
		// When withMenu is false, whatever inputs the canvas already has are kept.
		if (withMenu) {
			TVMIDlet.getMainCanvas().leftInput = action;
			TVMIDlet.getMainCanvas().rightInput = null;
		}
		// The result is expected to be the Vector from parseResponse.
		Vector operators = (Vector) result;
		PagedList list = new PagedList(
				TVMIDlet.getMainCanvas().height -
				TVMIDlet.getMainCanvas().menuBar.getHeight() -
				TVMIDlet.getMainCanvas().statusBar.getHeight(),
				Strings.strings[58], 0);
		// Each operator adds an item and a separator, so n operators give 2n list entries.
		for (int i = 0; i < operators.size(); ++i) {
			Operator operator = (Operator) operators.elementAt(i);
			TextListItem item = new TextListItem(operator.name, 5,
					0xffffff,
					0xff9900, -1, -1, false);
			// The action keeps only the operator id, not its name.
			item.setAction(
					new ProviderAction(operator.id, midlet));
			list.addItem(item);
			list.addItem(new SeparatorItem(0,
						0xffffff, -1));
		}
		list.show();
		TVMIDlet.getMainCanvas().leftPanel = list;
	}
}
