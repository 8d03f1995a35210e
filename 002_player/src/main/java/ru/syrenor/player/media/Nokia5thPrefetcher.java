package ru.syrenor.player.media;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.HttpLoader;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.media.error.PlayerException;
import ru.syrenor.player.media.error.StreamNotFoundException;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.screens.RefreshScreen;
import ru.syrenor.player.util.ImageScaler;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.TextUtils;

/**
 * Queues consecutive 3gp segments, each paired with a scaled jpg image of the same segment, into
 * the shared items vector. A job with segmentId -1 is the initial one; later jobs each add one
 * segment.
 */
public final class Nokia5thPrefetcher extends BroadcastLoader {

    /**
     * Creates prefetcher for initial job.
     */
    public Nokia5thPrefetcher() {
    }

    /**
     * Creates prefetcher for follow-up jobs.
     */
    private Nokia5thPrefetcher(final int segmentId, final Vector items,
    		final PlayerControl playerControl, final float rating, final int channel) {
        super(segmentId, items, playerControl, rating, channel);
    }

    /**
     * Code to be run when prefetcher implements {@link Runnable}.
     */
    public final void run() {
        // Does nothing once playerControl is stopped.
        if (!playerControl.isStopped()) {
            System.gc();
            playerControl.setLoader(this);
            try {
                if (segmentId == -1) {
                    fetchSegmentId();
                    if (segmentId == -1 && !playerControl.isStopped()) {
                        throw new PlayerException("Cannot initialize id...");
                    }
                    // Runs exactly once: the initial job loads a single segment.
                    for (int i = 0; i < 1; i++) {
                        rating = loadSegment(rating);
                    }
                    try {
                        playerControl.skip();
                    } catch (MediaException ex) {
                        throw new PlayerException(ex);
                    }
                    // The follow-up job shares items and playerControl and continues from the id that
                    // loadSegment already advanced.
                    Thread t = new Thread(new Nokia5thPrefetcher(segmentId, items, playerControl, rating, channel));
                    t.start();
                } else {
                    boolean waiting = true;
                    while (waiting) {
                        if (playerControl.isStopped()) break;
                        // Loads only when at most one item is left, keeping a single segment
                        // buffered ahead. It then passes the next id and rating to playerControl.load.
                        if (items.size() <= 1) {
                            rating = loadSegment(rating);
                            playerControl.load(segmentId, rating);
                            waiting = false;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                }
            } catch (PlayerException ex) {
                // A failure stops playback and shows the help banner, unless playback was stopped
                // meanwhile: the stop closes the player being loaded.
                if (playerControl.isStopped()) return;
                playerControl.stop();
                RefreshScreen.refresh();
                TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
                TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
                TVMIDlet.getMainCanvas().animating = false;
                TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
                TVMIDlet.getMainCanvas().repaint();
            }
        }
    }

    /**
     * Loads ONE segment at a time, selecting quality
     * based on <tt>rating</tt>.
     * @param rating
     *          previous download-play rate.
     * @return
     *          new <tt>rating</tt>.
     */
    private float loadSegment(float rating) throws PlayerException {
        System.gc();
        long startTime = 0, endTime = 0;
        int index = defaultIndex;
        VideoControl vc = null;
        Image img = null;
        try {
            boolean found = false;
            Vector bitrates = null;
            while (!found) {
                try {
                    // Reset on every retry, so the measured window covers only the successful
                    // attempt: the list fetch, image fetch and player creation.
                    startTime = System.currentTimeMillis();
                    if ((bitrates = HttpLoader.fetchBitrates(serverUrl + "gs.cgi?nn=" +
                            segmentId + "&tv=" + channel + "&login=" + TextUtils.urlEncode(TVMIDlet.getCredentials().login))) == null) {
                        throw new StreamNotFoundException();
                    }
                    //select the quality
                    if (rating != -1 && defaultIndex != PlayerControl.getQualityCount()) {
                        // Skipped while rating is -1, leaving defaultIndex. Otherwise this takes
                        // the highest count whose entry at count - 1, divided by 10000, is at most
                        // rating; if none fits, the index stays defaultIndex. Example: with rating
                        // 30, entry "400000" gives 40 and is skipped, while "250000" gives 25 and
                        // is chosen.
                        for (int count = bitrates.size() - 1; count >= defaultIndex; count--) {
                            if (rating >= (Integer.valueOf((String) bitrates.elementAt(count - 1)).floatValue() / 10000)) {
                                index = count;
                                break;
                            }
                        }
                    }
                    byte[] bytes;
                    // The image uses the same channel, quality index and segment id as the video,
                    // so both match.
                    img = Image.createImage(bytes =
                            HttpLoader.fetchBytes(serverUrl + "broadcast/TV" + channel + "/" + "S" + index + "/" +
                                    segmentId + ".jpg", 0),
                            0, bytes.length);
                    img = ImageScaler.scaleToScreen(img);
                    try {
                        // Once cancel() has set cancelled, no player is created. A closed or null
                        // player fails the REALIZED check, so nothing is queued, but the segment
                        // still counts as found.
                        if (!cancelled) {
                            player = Manager.createPlayer(serverUrl + "broadcast/TV" + channel + "/" + "S" + index + "/" + segmentId + ".3gp" + "?user=" + TextUtils.urlEncode(TVMIDlet.getCredentials().login));
                            player.realize();
                        }
                        // cancel() ran meanwhile: the player made after it is closed.
                        if (cancelled && player != null) {
                            player.close();
                        }
                        if (player != null && player.getState() == Player.REALIZED) {
                            player.addPlayerListener(playerControl);
                            if ((vc = (VideoControl) player.getControl("VideoControl")) != null) {
                                vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, TVMIDlet.getMainCanvas());
                                if (PlayerControl.isFullScreen()) {
                                    vc.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                                    vc.setDisplayLocation(
                                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
                                } else {
                                    vc.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                                    vc.setDisplayLocation(
                                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                                }
                                // The video is shown only if a menu exists and is hidden; with
                                // both menus null it stays invisible.
                                if ((TVMIDlet.getMainCanvas().rightPanel != null && !TVMIDlet.getMainCanvas().rightPanel.isVisible())
                                        || (TVMIDlet.getMainCanvas().bottomPanel != null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible())) {
                                    vc.setVisible(true);

                                }
                            }
                            MediaItem media = new MediaItem();
                            media.player = player;
                            media.videoControl = vc;
                            media.image = img;
                            items.addElement(media);
                        }
                    } catch (Exception ex) {
                        // Any creation error becomes a MediaException and then a PlayerException
                        // below.
                        throw new MediaException("Can not create player - "+ex);
                    }
                    found = true;
                } catch (StreamNotFoundException ex) {
                    // A null list leads to a fresh id and a retry, with no retry limit. The loop
                    // stops only when the id comes back as -1.
                    fetchSegmentId();
                    if (segmentId == -1) {
                        throw new PlayerException("Cannot initialize id...");
                    }
                }
            }
            // The next call requests the following segment id.
            segmentId++;
            endTime = System.currentTimeMillis();
            // The 1000 factors cancel, so the rating is entry / elapsed ms * 0.95, with the image
            // download included in elapsed. Example: "200000" in 2500 ms gives 76. If elapsed is
            // 0, the float result is Infinity.
            return Float.valueOf((String) bitrates.elementAt(index - 1)).floatValue() /
                    (1000.0f * ((endTime - startTime) / 1000.0f)) * 0.95f;
        } catch (MediaException ex) {
            throw new PlayerException(ex);
        }
    }

    /**
     * Closes the current player and stops creating new ones.
     */
    public final void cancel() {
        // cancelled stays true afterwards, so later loadSegment calls create no player, or close
        // one they made meanwhile.
        cancelled = true;
        if (player != null) {
            player.close();
        }
    }
}
