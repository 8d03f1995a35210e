/*
 * Fetches a channel's program list as XML and turns it into a selectable schedule menu on the main
 * canvas. buildUrl picks the endpoint from the "channel" and "language" params. parseResponse
 * reads each video element under the first twenty element into a Schedule inside a Playlist.
 * onLoaded expects that Playlist in result and rebuilds the canvas: the channel name as subtitle,
 * the soft keys, and a PagedList of entries in the left panel.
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
import ru.syrenor.player.action.StartSessionCommand;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.data.Playlist;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextBlockItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.TextUtils;

public final class ChannelScheduleRequest extends RequestThread
{
	/**
	 * Channel whose name heads the screen and whose session the right soft key starts.
	 */
	private ChannelInfo channelSource;
	private TVMIDlet midlet;
	
	public ChannelScheduleRequest(Displayable screen, Hashtable params, ChannelInfo channelSource, TVMIDlet midlet)
	{
		super(null, params);
		
		this.channelSource = channelSource;
		this.midlet = midlet;
	}
	
	protected final Object parseResponse(byte[] response) throws UnsupportedEncodingException
	{
		Playlist playlist = null;
		
		XmlParser parser = new XmlParser();
		XmlNode doc = parser.parse(new String(response, "UTF-8"));
		// Null when the reply has no twenty element; parseResponse then returns null, which
		// onLoaded reports through showError.
		XmlNode twentyNode = doc.getChild("twenty", new int[] {1});
		
		if (twentyNode != null)
		{
			playlist = new Playlist();
			
			twentyNode.attributes.get("channel_id");
			
			int count = 1;			
			boolean more = true;

			XmlNode program;
			
			// Video children are fetched by 1-based position until one is missing. With three
			// videos, counts 1 to 3 add entries and count 4 ends the loop, so an empty twenty
			// element gives an empty Playlist rather than null.
			while (more)
			{				
				// get the next program's schedule
				program = twentyNode.getChild("video", new int[] {count});
				
				// if a program was found
				if (program != null)
				{					
					// ... parse it out
					Schedule programSchedule = new Schedule();
					programSchedule.id = (String) program.attributes.get("id");
					program.attributes.get("length");
					// The time shown in the menu comes from the video's price attribute, and the
					// title comes from the element's text.
					programSchedule.startTime = (String) program.attributes.get("price");
					programSchedule.programTitle = program.getText();
					
					// ... and add it to the schedule
					playlist.entries.addElement(programSchedule);
				}
				
				else
					more = false;
				
				count++;
			}
		}
		
		return playlist;
	}

	protected final void buildUrl(Hashtable params)
	{
		Object channelId = params.get("channel");
		Object langId = params.get("language");
		
		// Only the channel decides which endpoint is used; the language is appended as given.
		if (channelId != null)
			url = "http://www.mediaportal.example/xml/mobile2/twenty.php?channel_id=" + channelId
					+ "&lang=" + langId
					+ "&codepage=utf8";
		else
			url = "http://www.mediaportal.example/xml/mobile2/prog_schedule.php?";
	}
	
	protected final void onLoaded()
	{
		Playlist playlist = (Playlist) result;
		// a reply without the list (an error reply): the network error, the screen left as it is
		if (playlist == null)
		{
			showError();
			return;
		}
		TVMIDlet.getMainCanvas().animating = false;

		TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[20]);

		TextBlockItem topItem = null;
		// The channel name is wrapped to the canvas width less 20 pixels so the heading fits, and
		// its height is subtracted from the list height below.
		topItem = new TextBlockItem(TextUtils.wrapText(channelSource.name, 
				TVMIDlet.getMainCanvas().width - 20, TextBlockItem.getFont()), 
				16777215, 347527);
		
		TVMIDlet.getMainCanvas().subtitle = topItem;
		// The left soft key moves focus to whatever rightPanel holds now; the right key starts a
		// session for this channel.
		TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey());
		TVMIDlet.getMainCanvas().rightInput = new StartSessionCommand(Config.getRightSoftKey(), channelSource, midlet);
		TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[4]);
				
		// build the menu of schedule entries
		String schedule = null;
		TextListItem scheduleItem = null;
		
		// The list height is what remains under the header items: a 320-pixel canvas with a
		// 30-pixel menu bar, a 20-pixel status bar and a 40-pixel heading leaves 230 pixels.
		PagedList simpleScheduleMenu = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight() - TVMIDlet.getMainCanvas().statusBar.getHeight() - topItem.getHeight(), Strings.strings[10], 0);
		Vector scheduleEntries = playlist.entries;
		Schedule programInfo;
		
		for (int entry = 0; entry < scheduleEntries.size(); entry++)
		{
			programInfo = (Schedule) scheduleEntries.elementAt(entry);
			// A title Match with startTime 50 shows as "Match (50 X)", where X is
			// Strings.strings[52].
			schedule = programInfo.programTitle + " (" + programInfo.startTime + " " + Strings.strings[52] + ")";
			scheduleItem = new TextListItem(schedule, 5, 16777215, 16750848, -1, -1, false);
			// Selecting an entry runs a VideoLoginAction for that program.
			scheduleItem.setAction(new VideoLoginAction(programInfo, midlet));
			
			simpleScheduleMenu.addItem(scheduleItem);
			// Every entry is followed by a separator, so n programs put 2n items in the list.
			simpleScheduleMenu.addItem(new SeparatorItem(0, 16777215, -1));
		}
		simpleScheduleMenu.show();
		// show is called on the list before it becomes leftPanel; the menus are then stopped and
		// the canvas repainted to draw the new layout.
		TVMIDlet.getMainCanvas().leftPanel = simpleScheduleMenu;
		TVMIDlet.getMainCanvas().stopMenus();
		
		TVMIDlet.getMainCanvas().repaint();
	}
}
