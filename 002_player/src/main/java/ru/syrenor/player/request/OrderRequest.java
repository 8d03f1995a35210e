/*
 * Places an order for one video and shows the result as a list of download links. buildUrl needs
 * login, password, language and video id. parseResponse turns the reply into either an ErrorInfo
 * or a Show whose title is the order text, whose tag label holds the account money and whose
 * details hold the download links. onLoaded shows an error in the help banner, or stores the money
 * value as the credentials token and fills the left panel with the order title, two fixed labels
 * and a selectable list of link labels.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.ScreenCloseAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.OpenUrlAction;
import ru.syrenor.player.data.Credit;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.data.Show;
import ru.syrenor.player.data.Tag;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.data.VideoInfo;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

public final class OrderRequest extends RequestThread {
  private TVMIDlet midlet;

  public OrderRequest(Displayable displayable, Hashtable params, TVMIDlet midlet) {
    super(null, params);
    this.midlet = midlet;
  }

  protected final Object parseResponse(byte[] data) throws UnsupportedEncodingException {
    Show order = null;
    String xml = new String(data, "UTF-8");
    XmlNode root = new XmlParser().parse(xml);
    int[] first = {1};
    XmlNode errorNode;
    // An error element wins over everything else: when present, any order data in the same reply
    // is ignored.
    if ((errorNode = root.getChild("error", first)) != null) {
      ErrorInfo error = new ErrorInfo();
      error.type = (String)errorNode.attributes.get("type");
      error.message = errorNode.getText();
      return error;
    }

    XmlNode orderNode;
    // Without an order element the method returns null.
    if ((orderNode = root.getChild("order", first)) != null) {
      order = new Show();
      orderNode.attributes.get("status");
      orderNode.attributes.get("video_id");
      order.title = (String)orderNode.attributes.get("text");

      XmlNode accountNode;
      // The account and download elements are looked up on the root, not inside the order element,
      // and only when an order element exists.
      if ((accountNode = root.getChild("account", first)) != null) {
        Tag account = new Tag();
        accountNode.attributes.get("login");
        // The money attribute travels in the Tag label, which onLoaded copies into the credentials
        // token.
        account.label = (String)accountNode.attributes.get("money");
        order.tag = account;
      }

      XmlNode downloadNode;
      if ((downloadNode = root.getChild("download", first)) != null) {
        VideoInfo video = new VideoInfo();
        downloadNode.attributes.get("video_id");
        video.name = (String)downloadNode.attributes.get("name");
        downloadNode.attributes.get("length");
        // Link indexes start at 1, and the placeholder node only lets the loop begin.
        int index = 1;
        XmlNode linkNode = new XmlNode();
        // Collect all numbered "link" children until one is missing
        while (linkNode != null) {
          // A gap ends the scan: with links 1, 2 and 4, getChild returns null for 3 and link 4 is
          // never read.
          if ((linkNode = downloadNode.getChild("link", new int[]{index})) != null) {
            Credit link = new Credit();
            linkNode.attributes.get("bitrate");
            linkNode.attributes.get("format");
            linkNode.attributes.get("length");
            // Only the url and the text of each link are kept; onLoaded shows the text as the
            // option label and uses the url as its value.
            link.url = (String)linkNode.attributes.get("url");
            link.label = linkNode.getText();
            video.links.addElement(link);
          }
          index++;
        }

        order.details = video;
      }
    }

    return order;
  }

  protected final void buildUrl(Hashtable params) {
    Object login = params.get("login");
    Object password = params.get("password");
    Object language = params.get("language");
    Object video = params.get("video");
    // All four values must be present, or the bare endpoint with an empty query is used; values
    // are appended by toString exactly as given.
    if (login != null && password != null && language != null && video != null) {
      url = new StringBuffer().append("http://www.videoportal.example/xml/mobile2/order.php?").append("login=").append(login)
          .append("&password=").append(password).append("&lang=").append(language).append("&video_id=").append(video)
          .append("&codepage=utf8").toString();
      return;
    }
    url = "http://www.videoportal.example/xml/mobile2/order.php?";
  }

  protected final void onLoaded() {
    Object result = this.result;
    TVMIDlet midlet = this.midlet;
    // Cleared before the branch so the loading animation stops on both the error and the success
    // path.
    TVMIDlet.getMainCanvas().animating = false;
    // On error only the banner changes; the menu, soft keys and panels keep their previous state.
    if (result instanceof ErrorInfo) {
      ErrorInfo error = (ErrorInfo)result;
      TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
      TVMIDlet.getMainCanvas().helpBanner.setText(error.message);
      TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
      TVMIDlet.getMainCanvas().repaint();
      return;
    }

    Show order = (Show)result;
    UserInfo credentials = TVMIDlet.getCredentials();
    // The account money from the reply becomes the new token of the current user.
    credentials.token = order.tag.label;
    TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[22]);
    TVMIDlet.getMainCanvas().subtitle = null;
    TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey());
    TVMIDlet.getMainCanvas().rightInput = new OpenUrlAction(Config.getRightSoftKey(), midlet);
    TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[27]);
    // The list fills the space between menu bar and status bar: a 320-pixel canvas with a 30-pixel
    // menu bar and a 25-pixel status bar leaves 265.
    PagedList list = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight()
        - TVMIDlet.getMainCanvas().statusBar.getHeight(), Strings.strings[22], 0);
    list.addItem(new LabelItem(order.title, 5, 16777215, 1));
    list.addItem(new SeparatorItem(0, 16777215, -1));
    list.addItem(new LabelItem(Strings.strings[25], 10, 16777215, 0));
    list.addItem(new LabelItem(Strings.strings[26], 0, 16777215, 0));
    list.addItem(new SeparatorItem(0, 16777215, -1));
    // The option list is assigned before its listener is set because the ScreenCloseAction needs a
    // reference to that same list.
    OptionList options;
    (options = new OptionList(0)).setListener(new ScreenCloseAction(options));
    Vector links = order.details.links;

    for (int i = 0; i < links.size(); i++) {
      // Each link becomes a pair of its label and its url, in the order the reply listed them.
      options.addItem(new Pair(((Credit)links.elementAt(i)).label, ((Credit)links.elementAt(i)).url));
    }

    list.addItem(options);
    list.show();
    TVMIDlet.getMainCanvas().leftPanel = list;
    TVMIDlet.getMainCanvas().stopMenus();
    TVMIDlet.getMainCanvas().repaint();
  }
}
