package ru.syrenor.player.media;

import java.util.Vector;

import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.TextUtils;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.media.error.PlayerException;

/**
 * Base of the prefetchers: a job that queues segments of one broadcast into the items vector
 * shared with its PlayerControl. A job with segmentId -1 is the initial one and first asks the
 * server for the id of the first segment.
 */
public abstract class BroadcastLoader implements Runnable {

    /** Script that answers the first segment id in header ST, or header ERROR. */
    protected static final String ID_SCRIPT = "gst.cgi";

    /** Quality index used until a rating is measured. Shared by all jobs. */
    protected static int defaultIndex;
    /** Base URL of the broadcast server, ending in '/'. Shared by all jobs. */
    protected static String serverUrl;

    /** Id of the next segment to load; -1 until fetched. */
    protected int segmentId = -1;
    /** Queue of MediaItem shared with playerControl. */
    protected Vector items;
    protected PlayerControl playerControl;
    /** Download rate measured on the previous segment; -1 when none. */
    protected float rating = -1;
    protected int channel = -1;
    /** Player of the segment loaded last. */
    protected Player player;
    /** Set by cancel(); once set, no more players are created. */
    protected boolean cancelled = false;

    protected BroadcastLoader() {
    }

    protected BroadcastLoader(final int segmentId, final Vector items,
            final PlayerControl playerControl, final float rating, final int channel) {
        this.segmentId = segmentId;
        this.items = items;
        this.playerControl = playerControl;
        this.rating = rating;
        this.channel = channel;
    }

    public abstract void run();

    /**
     * Closes the current player and stops creating new ones.
     */
    public abstract void cancel();

    /**
     * Asks the server for the id of the first segment of the channel. The id becomes -1 when the
     * server does not know the channel.
     */
    protected void fetchSegmentId() throws PlayerException {
        segmentId = HttpLoader.readSegmentId(serverUrl + ID_SCRIPT + "?tv=" + channel
                + "&login=" + TextUtils.urlEncode(TVMIDlet.getCredentials().login));
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public final void setRating(float rating) {
        this.rating = rating;
    }

    public static void setDefaultIndex(int index) {
        defaultIndex = index;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
