package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.request.ChannelScheduleRequest;
import ru.syrenor.player.util.Config;

/**
 * Acts only when the state given to setKeyCode equals the state passed to the constructor;
 * otherwise execute does nothing and returns false.
 */
public final class ChannelAction implements StatefulAction {
	private int expectedCode = Config.getNoKey();
	private int currentCode = Config.getNoKey();

	private ChannelInfo channel;
	private TVMIDlet midlet;

	public ChannelAction(int keyCode, ChannelInfo channel, TVMIDlet midlet) {
		expectedCode = keyCode;
		this.channel = channel;
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentCode == expectedCode) {
            // Video is released before the main canvas is started on its own thread and the
            // schedule request is sent.
            TVMIDlet.getMainCanvas().releaseVideo();
            new Thread(TVMIDlet.getMainCanvas()).start();

            Hashtable args = new Hashtable();

            // A null channel fails here, after the canvas thread has already started.
            args.put("channel", this.channel.title);
            args.put("language", TVMIDlet.getLangId());

            // request the schedule of the channel
            new Thread(new ChannelScheduleRequest(null, args,
            this.channel,
            midlet)).start();

            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
