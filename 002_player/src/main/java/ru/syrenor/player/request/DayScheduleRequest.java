/*
 * Fetches one channel's programme for one day and shows it as a paged list on the main canvas.
 * RequestThread.run drives the three steps on the request thread: buildUrl turns the params into
 * the tv_program.php query, parseResponse turns the UTF-8 XML into a Playlist of Schedule entries,
 * and onLoaded builds the screen from that result. Within the first "tvprogram" element, each
 * numbered "programm" child becomes one row of start time and title, whose action is a
 * ProgramScheduleAction for that entry. The base class gets a null screen, so a failure shows in
 * the main canvas help banner instead of a form.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.ProgramScheduleAction;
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

/**
 * Loads the programme of one channel for one day and lists it as "time title" rows; a row
 * lists the videos of that programme (ScheduleRequest).
 */
public final class DayScheduleRequest extends RequestThread {
  /**
   * Heading drawn above the list; when null there is no header and the list gets its height too.
   */
  private String title;

  /**
   * Passed to each row's ProgramScheduleAction.
   */
  private TVMIDlet midlet;

  public DayScheduleRequest(String title, Hashtable params, TVMIDlet midlet) {
    super(null, params);
    this.title = title;
    this.midlet = midlet;
  }

  protected final Object parseResponse(byte[] data) throws UnsupportedEncodingException {
    Playlist playlist = null;
    // UTF-8 matches the codepage=utf8 that buildUrl puts in the query.
    String xml = new String(data, "UTF-8");
    XmlNode programNode;
    // The index array {1} selects the first "tvprogram" child; without one the result stays null.
    if ((programNode = new XmlParser().parse(xml).getChild("tvprogram", new int[]{1})) != null) {
      playlist = new Playlist();
      int index = 1;
      // Non-null placeholder only so the loop body runs at least once.
      XmlNode entryNode = new XmlNode();

      // Collect all numbered "programm" children until one is missing
      while (entryNode != null) {
        // Stops at the first missing index: with children 1, 2 and 4, the lookup for 3 returns
        // null and child 4 is never read.
        if ((entryNode = programNode.getChild("programm", new int[]{index})) != null) {
          Schedule entry = new Schedule();
          // A missing attribute gives null from the Hashtable; appended to the row text later it
          // reads "null".
          entry.id = (String)entryNode.attributes.get("id");
          entry.startTime = (String)entryNode.attributes.get("time");
          entry.programTitle = entryNode.getText();
          playlist.entries.addElement(entry);
        }

        index++;
      }
    }

    return playlist;
  }

  /**
   * All three params are needed; if any is missing the url is the bare endpoint with no query.
   * Example: channel 5, date in yyyyMMdd form and language 01 give
   * "...tv_program.php?channel_id=5&date=<date>&lang=01&codepage=utf8".
   */
  protected final void buildUrl(Hashtable params) {
    Object channel = params.get("channel");
    Object date = params.get("date");
    Object language = params.get("language");
    if (channel != null && date != null && language != null) {
      url = new StringBuffer().append("http://www.media-portal.example/xml/mobile2/tv_program.php?").append("channel_id=")
          .append(channel).append("&date=").append(date).append("&lang=").append(language).append("&codepage=utf8")
          .toString();
      return;
    }
    url = "http://www.media-portal.example/xml/mobile2/tv_program.php?";
  }

  protected final void onLoaded() {
    Playlist playlist = (Playlist)this.result;
    TVMIDlet.getMainCanvas().animating = false;
    // Back puts the screen the request was made from (the channel list of the guide) back
    RestoreStateCommand backCommand = new RestoreStateCommand(Config.getRightSoftKey());
    TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[10]);
    TextBlockItem header = null;
    // Stays 0 without a title, so the list height subtracts nothing for a header.
    int headerHeight = 0;
    if (title != null) {
      // Wrapped to the canvas width less 20 pixels.
      header = new TextBlockItem(TextUtils.wrapText(title,
          TVMIDlet.getMainCanvas().width - 20, TextBlockItem.getFont()), 16777215, 347527);
      headerHeight = header.getHeight();
    }
    // Assigned even when null, which replaces any header a previous screen left.
    TVMIDlet.getMainCanvas().subtitle = header;
    TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey());
    TVMIDlet.getMainCanvas().rightInput = backCommand;
    TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[4]);
    // Height left for the list, e.g. 320 − 30 (menu bar) − 30 (status bar) − 40 (header) = 220
    // pixels.
    PagedList list = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight()
        - TVMIDlet.getMainCanvas().statusBar.getHeight() - headerHeight, Strings.strings[10], 0);
    Vector entries = playlist.entries;

    // Each entry adds a row and a separator, so entry i sits at index 2i of the list.
    for (int i = 0; i < entries.size(); i++) {
      Schedule entry = (Schedule)entries.elementAt(i);
      TextListItem item;
      (item = new TextListItem(new StringBuffer().append(entry.startTime).append(" ").append(entry.programTitle)
          .toString(), 5, 16777215, 16750848, -1, -1, false))
          .setAction(new ProgramScheduleAction(entry, midlet));
      list.addItem(item);
      list.addItem(new SeparatorItem(0, 16777215, -1));
    }

    list.show();
    // Assigned before repaint so the repaint draws the new list.
    TVMIDlet.getMainCanvas().leftPanel = list;
    TVMIDlet.getMainCanvas().stopMenus();
    TVMIDlet.getMainCanvas().repaint();
  }
}
