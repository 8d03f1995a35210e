/*
 * Checks the app version with the server before logging in, then either logs in at once or shows
 * an update screen. buildUrl builds the version query from the language, version and login params.
 * parseResponse copies the current, update, link and message attributes of the first version
 * element into a ChannelMeta. onLoaded branches on its update value, and the credentials given to
 * the constructor are held for the later LoginRequest or for the login menu item.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.CredentialsLoginAction;
import ru.syrenor.player.action.HomeAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.OpenUpdateUrlAction;
import ru.syrenor.player.data.ChannelMeta;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

public final class VersionRequest extends RequestThread
{
	/**
	 * Credentials passed on to LoginRequest when no update is offered, or to the login menu item
	 * when an update is recommended.
	 */
	private String login;
	private String password;
	private TVMIDlet midlet;

	public VersionRequest(Displayable screen, Hashtable params, String login, String password, TVMIDlet midlet)
	{
		super(null, params);
		this.login = login;
		this.password = password;
		this.midlet = midlet;
	}
	
	protected final Object parseResponse(byte[] response) throws UnsupportedEncodingException
	{
		ChannelMeta versionInfo = new ChannelMeta();
		
		String xml = new String(response, "UTF-8");
		XmlParser parser = new XmlParser();
		XmlNode doc = parser.parse(xml);
		XmlNode version = doc.getChild("version", new int[] {1});
		
		// Every attribute is kept as the raw string; update is later compared with none and
		// recommended.
		versionInfo.currentVersion = (String) version.attributes.get("current");
		versionInfo.update = (String) version.attributes.get("update");
		versionInfo.updateLink = (String) version.attributes.get("link");
		versionInfo.message = (String) version.attributes.get("message");
		
		return versionInfo;
	}

	protected final void buildUrl(Hashtable params)
	{
		Object language = params.get("language");
		Object version = params.get("version");
		Object login = params.get("login");
		
		// All three params must be present for the version query to be built.
		if (language != null && version != null && login != null)
			url = "http://www.mediaportal.example/xml/mobile2/version.php?version=" + version
					+ "&lang=" + language
					+ "&login=" + login
					+ "&codepage=utf8";
		else
			url = "http://www.mediaportal.example/xml/mobile2/channels.php?";
	}		
	
	protected final void onLoaded()
	{
		ChannelMeta version = (ChannelMeta) this.result;
		
		// no update is offered...
		if (version.update.equals("none"))
		{
			// ... prepare a request to login the current user
			Hashtable loginParams = new Hashtable();
			loginParams.put("login", login);
			loginParams.put("password", password);
			loginParams.put("language", TVMIDlet.getLangId());
			
			// ... now go ahead and login
			new Thread(new LoginRequest(screen, loginParams, midlet)).start();
		}
		else {
			TVMIDlet.getMainCanvas().animating = false;

			// The left panel shows the server's message in a list that fills the height between
			// the menu bar and the status bar.
			PagedList versionScreen = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), "Version", 0);
			versionScreen.addItem(new LabelItem(version.message, 0));
			
			versionScreen.show();
			TVMIDlet.getMainCanvas().subtitle = null;
			TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage(0);
			TVMIDlet.getMainCanvas().leftPanel = versionScreen;
			// The menu bar is titled with the current version reported by the server.
			TVMIDlet.getMainCanvas().menuBar.setLabel(version.currentVersion);
			TVMIDlet.getMainCanvas().bottomPanel = null;
			TVMIDlet.getMainCanvas().statusBar.setRightLabel(null);
			TVMIDlet.getMainCanvas().statusBar.setLeftLabel(Strings.strings[53]);
			
			PagedList menu = new PagedList(TVMIDlet.getMainCanvas().height - 
				TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), "Menu", 1);
			
			TextListItem item;
			
			// a recommended update also offers logging in with the stored credentials
			if (version.update.equals("recommended"))
			{
			item = new TextListItem(Strings.strings[65], 5, 26265, 16750848, 16777215, 16777215, true);
			item.setAction(new CredentialsLoginAction (this.login, this.password, this.midlet));
			menu.addItem(item);			
			menu.addItem(new SeparatorItem(0, 26265, 16777215));
			}

			item = new TextListItem(Strings.strings[66], 5, 26265, 16750848, 16777215, 16777215, true);
			// The update action gets the whole ChannelMeta, including the link attribute.
			item.setAction(new OpenUpdateUrlAction(version, this.midlet));
			menu.addItem(item);

			menu.addItem(new SeparatorItem(0, 26265, 16777215));
			
			item = new TextListItem(Strings.strings[5], 5, 26265, 16750848, 16777215, 16777215, true);			
			item.setAction(new HomeAction(midlet));
			menu.addItem(item);

			TVMIDlet.getMainCanvas().rightPanel = menu;
			// The left soft key moves into the menu just set as rightPanel, and the right soft key
			// is cleared.
			TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey());
			TVMIDlet.getMainCanvas().rightInput = null;
			TVMIDlet.getMainCanvas().bottomPanel = null;

			// The main canvas is made current before the menus are stopped and the canvas is
			// repainted.
			TVMIDlet.getDisplay().setCurrent(TVMIDlet.getMainCanvas());
			
			TVMIDlet.getMainCanvas().stopMenus();
			TVMIDlet.getMainCanvas().repaint();
			
		}
	}
}
