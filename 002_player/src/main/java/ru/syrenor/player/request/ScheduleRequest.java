/*
 * Loads the schedule of one program and shows its videos as a selectable list. buildUrl needs a
 * language and a program id. parseResponse collects the numbered video elements of the first
 * programm element into a Playlist. onLoaded shows an error when nothing was parsed; otherwise it
 * puts the wrapped title above a list whose items each start a VideoLoginAction for their entry.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.VideoLoginAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.RestoreStateCommand;
import ru.syrenor.player.data.Playlist;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextBlockItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.TextUtils;

public final class ScheduleRequest extends RequestThread {
  /**
   * Shown as the wrapped header above the list; it is not sent with the request.
   */
  private String title;

  private TVMIDlet midlet;

  public ScheduleRequest(Displayable displayable, Hashtable params, String title, TVMIDlet midlet) {
    super(null, params);
    this.title = title;
    this.midlet = midlet;
  }

  protected final Object parseResponse(byte[] data) throws UnsupportedEncodingException {
    Playlist playlist = null;
    String xml = new String(data, "UTF-8");
    XmlNode programNode;
    // Without a programm element the result stays null, which onLoaded handles through showError.
    if ((programNode = new XmlParser().parse(xml).getChild("programm", new int[]{1})) != null) {
      playlist = new Playlist();
      programNode.attributes.get("id");
      programNode.attributes.get("channel_id");
      int index = 1;
      // Placeholder so the loop runs at least once; indexes start at 1, and with videos 1, 2 and 4
      // only the first two are kept.
      XmlNode videoNode = new XmlNode();

      // Collect all numbered "video" children until one is missing
      while (videoNode != null) {
        if ((videoNode = programNode.getChild("video", new int[]{index})) != null) {
          Schedule entry = new Schedule();
          entry.id = (String)videoNode.attributes.get("id");
          videoNode.attributes.get("length");
          // The price attribute is stored in startTime, and onLoaded prints it followed by
          // strings[52].
          entry.startTime = (String)videoNode.attributes.get("price");
          entry.programTitle = videoNode.getText();
          playlist.entries.addElement(entry);
        }

        index++;
      }
    }

    return playlist;
  }

  protected final void buildUrl(Hashtable params) {
    Object language = params.get("language");
    Object program = params.get("prog");
    // Both values are needed; otherwise the bare endpoint with an empty query is used.
    if (language != null && program != null) {
      url = new StringBuffer().append("http://www.videoportal.example/xml/mobile2/prog_schedule.php?").append("lang=")
          .append(language).append("&prog=").append(program).append("&codepage=utf8").toString();
      return;
    }
    url = "http://www.videoportal.example/xml/mobile2/prog_schedule.php?";
  }

  protected final void onLoaded() {
    Playlist playlist = (Playlist)this.result;
    // a reply without the videos (an error reply): the network error, the screen left as it is
    if (playlist == null) {
      showError();
      return;
    }
    // Cleared only on the success path.
    TVMIDlet.getMainCanvas().animating = false;
    RestoreStateCommand backCommand = new RestoreStateCommand(Config.getRightSoftKey());
    TVMIDlet.getMainCanvas().menuBar.setLabel(null);
    // The title is wrapped to the canvas width less 20 pixels, and the list height below also
    // subtracts this header's height so both fit between menu bar and status bar.
    TextBlockItem header = new TextBlockItem(TextUtils.wrapText(title,
        TVMIDlet.getMainCanvas().width - 20, TextBlockItem.getFont()), 16777215, 347527);
    TVMIDlet.getMainCanvas().subtitle = header;
    TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey());
    TVMIDlet.getMainCanvas().rightInput = backCommand;
    TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[4]);
    PagedList list = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight()
        - TVMIDlet.getMainCanvas().statusBar.getHeight() - header.getHeight(), Strings.strings[10], 0);
    Vector entries = playlist.entries;

    for (int i = 0; i < entries.size(); i++) {
      Schedule entry = (Schedule)entries.elementAt(i);
      StringBuffer buffer = new StringBuffer();
      // For a video titled News with price 30 the item reads "News (30 " followed by strings[52]
      // and ")"; selecting it starts a VideoLoginAction for that entry.
      StringBuffer label = buffer.append(entry.programTitle).append(" (");
      TextListItem item;
      (item = new TextListItem(label.append(entry.startTime).append(" ").append(Strings.strings[52])
          .append(")").toString(), 5, 16777215, 16750848, -1, -1, false))
          .setAction(new VideoLoginAction(entry, midlet));
      list.addItem(item);
      // Every entry is followed by its own separator, so the list ends with one as well.
      list.addItem(new SeparatorItem(0, 16777215, -1));
    }

    list.show();
    TVMIDlet.getMainCanvas().leftPanel = list;
    TVMIDlet.getMainCanvas().stopMenus();
    TVMIDlet.getMainCanvas().repaint();
  }
}
