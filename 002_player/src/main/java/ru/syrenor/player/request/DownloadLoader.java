/*
 * Requests the download links for one video and shows them. buildUrl puts the user's login,
 * password, language and video id into the query. parseResponse turns the UTF-8 XML reply into an
 * ErrorInfo, a Show, or null. For a Show, it keeps the video name, one Credit per link and an
 * optional account tag. onLoaded branches on the inherited result. An error fills the help banner,
 * null goes to showError, and a Show rebuilds the bottom and left panels and the soft-key inputs
 * of the main canvas.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.OpenUrlAction;
import ru.syrenor.player.action.RestoreStateCommand;
import ru.syrenor.player.action.ScreenCloseAction;
import ru.syrenor.player.data.Credit;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.data.Show;
import ru.syrenor.player.data.Tag;
import ru.syrenor.player.data.VideoInfo;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

/**
 * Loads up list of links to download video from.
 *
 */
public final class DownloadLoader extends RequestThread {
	/**
	 * Midlet reference.
	 */
	private TVMIDlet midlet;

	/**
	 * Constructor for the loader.
	 * @param screen parent screen
	 * @param params user settings
	 */
	public DownloadLoader(Displayable screen, Hashtable params, TVMIDlet midlet) {
		super(null, params);
		this.midlet = midlet;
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
		// The same one-element index array, set to 1, is passed to each of the root lookups below.
		XmlNode item = root.getChild("error", index);
		// An error element wins: when it is present, the download element is never read.
		if (item != null) {
			ErrorInfo error = new ErrorInfo();
			error.type = (String) item.attributes.get("type");
			error.message = item.getText();
			return error;
		}
		item = root.getChild("download", index);
		if (item != null) {
			Show s = new Show();
			XmlNode link;
			// The account element is optional; without it the Show keeps no tag.
			if ((link = root.getChild("account", index)) != null) {
				Tag m = new Tag();
				String token = (String) link.attributes.get("login");
				// Only the money attribute reaches the tag label, because this line replaces the
				// login value read just above.
				token = (String) link.attributes.get("money");
				m.label = token;
				s.tag = m;
			}
			VideoInfo vi = new VideoInfo();
			String vid = (String) item.attributes.get("video_id");
			String uri = (String) item.attributes.get("name");
			vi.name = uri;
			String ilen = (String) item.attributes.get("length");
			// walk the numbered "link" children until none is left
			int linkIndex = 1;
			// This non-null placeholder makes the loop condition hold on the first pass. With two
			// link children the loop runs for indexes 1, 2 and 3 and stops when index 3 returns
			// null.
			link = new XmlNode();
			while (link != null) {
				link = item.getChild("link", new int[] { linkIndex });
				if (link != null) {
					Credit credit = new Credit();
					String bitrate = (String) link.attributes.get("bitrate");
					String format = (String) link.attributes.get("format");
					ilen = (String) link.attributes.get("length");
					uri = (String) link.attributes.get("url");
					credit.url = uri;
					credit.label = link.getText();
					vi.links.addElement(credit);
				}
				linkIndex++;
			}
			s.details = vi;
			return s;
		}
		// Null here means the reply had neither an error nor a download element, and onLoaded
		// treats that as a failed load.
		return null;
	}
	/**
	 * @see ru.syrenor.player.request.RequestThread#buildUrl(Hashtable)
	 */
	protected final void buildUrl(Hashtable params) {
		Object login = params.get("login");
		Object passwd = params.get("password");
		Object language = params.get("language");
		Object id = params.get("video");
		// The full query is built only when all four settings are present; otherwise only the bare
		// endpoint with an empty query is requested.
		if (login != null
				&& passwd != null
				&& language != null
				&& id != null) {
			url = "http://www.tv-portal.example/xml/mobile2/download.php?"
				+ "login=" + login
				+ "&password=" + passwd
				+ "&lang=" + language
				+ "&video_id=" + id
				+ "&codepage=utf8";
		} else {
			url = "http://www.tv-portal.example/xml/mobile2/download.php?";
		}
	}
	/**
	 * @see ru.syrenor.player.request.RequestThread#onLoaded()
	 */
	protected final void onLoaded() {
		Object o = result;
		// Animation is stopped before branching, so it stops on the error and null paths too.
		TVMIDlet.getMainCanvas().animating = false;
		if (o instanceof ErrorInfo) {
			ErrorInfo e = (ErrorInfo) o;
			TVMIDlet.getMainCanvas().helpBanner.setLabel(e.type);
			TVMIDlet.getMainCanvas().helpBanner.setText(e.message);
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
			TVMIDlet.getMainCanvas().repaint();
			return;
		}
		// neither an error nor the links: the network error, the screen left as it is
		if (o == null) {
			showError();
			return;
		}
		// The restore command becomes the action of the second entry in the bottom list.
		RestoreStateCommand action = new RestoreStateCommand();
		Show show = (Show) o;
		TVMIDlet.getMainCanvas().menuBar
			.setLabel(Strings.strings[27]);
		TVMIDlet.getMainCanvas().subtitle = null;
		// The list fills the space left between the bars; for example, a 320-pixel canvas with a
		// 20-pixel status bar and a 30-pixel menu bar gives a 270-pixel list.
		PagedList downloadList = new PagedList(
				TVMIDlet.getMainCanvas().height -
				TVMIDlet.getMainCanvas().statusBar.getHeight() -
				TVMIDlet.getMainCanvas().menuBar.getHeight(),
				Strings.strings[56], 1);
		TextListItem item = new TextListItem(
				Strings.strings[27],
				5, 0x006699,
				0xff9900, 0xffffff, 0xffffff, true);
		OpenUrlAction nav = new OpenUrlAction(midlet);
		item.setAction(nav);
		downloadList.addItem(item);
		downloadList.addItem(new SeparatorItem(0,
					0x006699, 0xffffff));
		item = new TextListItem(
				Strings.strings[4],
				5, 0x006699,
				0xff9900, 0xffffff, 0xffffff, true);
		item.setAction(action);
		downloadList.addItem(item);
		downloadList.show();
		TVMIDlet.getMainCanvas().bottomPanel = downloadList;
		// The left and right inputs are mirrored NavigationActions between the right panel and
		// this list, bound to the configured left and right soft keys.
		TVMIDlet.getMainCanvas().leftInput =
			new NavigationAction(TVMIDlet.getMainCanvas().rightPanel,
					downloadList, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().rightInput =
			new NavigationAction(downloadList,
					TVMIDlet.getMainCanvas().rightPanel,
					Config.getRightSoftKey());
		TVMIDlet.getMainCanvas().statusBar
			.setRightLabel(downloadList.getTitle());
		/*-----
		 * Construct form with video information.
		 -----*/
		PagedList list = new PagedList(
				TVMIDlet.getMainCanvas().height -
				TVMIDlet.getMainCanvas().menuBar.getHeight() -
				TVMIDlet.getMainCanvas().statusBar.getHeight(),
				Strings.strings[27], 0);
		list.addItem(new LabelItem(show.details.name,
					5, 0xffffff,
					1));
		list.addItem(new SeparatorItem(0,
					0xffffff, -1));
		// The option list gets one Pair per Credit, in reply order, pairing the link text with its
		// URL.
		OptionList links = new OptionList(0);
		links.setListener(new ScreenCloseAction(links));
		Vector v = show.details.links;
		for (int i = 0; i < v.size(); ++i) {
			links.addItem(
					new Pair(
						((Credit)v.elementAt(i)).label,
						((Credit)v.elementAt(i)).url
						)
					);
		}
		list.addItem(links);
		list.show();
		TVMIDlet.getMainCanvas().leftPanel = list;
		// Menus are stopped and the canvas repainted only after both panels and inputs are in
		// place.
		TVMIDlet.getMainCanvas().stopMenus();
		TVMIDlet.getMainCanvas().repaint();
	}
}
