package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ChannelMeta;
import ru.syrenor.player.util.Strings;

/**
 * Opens the update link of a version reply, then ends the MIDlet so that the new version can be
 * installed.
 */
public final class OpenUpdateUrlAction implements Action {
	private ChannelMeta version;
	private TVMIDlet midlet;

	public OpenUpdateUrlAction(ChannelMeta version, TVMIDlet midlet) {
		this.version = version;
		this.midlet = midlet;
	}

	public final boolean execute() {
        try {
            midlet.platformRequest(version.updateLink);
            midlet.exitApp();
        } catch (Exception e) {
            TVMIDlet.getLogger().log(e);
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            TVMIDlet.getMainCanvas().repaint();
        }
        return true;
    }
}
