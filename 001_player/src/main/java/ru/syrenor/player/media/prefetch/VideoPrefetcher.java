/*
 * Reads a stream's segment list over HTTP, picks a segment level from the last measured bitrate,
 * realizes a direct-video player for it and appends it as a MediaSlot to the slot queue. Work runs
 * in two thread passes. The first pass resolves the stream id, takes one measurement, stops the
 * task and spawns a second prefetcher that carries the id, slots, task, bitrate and channel. The
 * second pass waits until at most one slot is queued, fetches one more segment and asks the task
 * to start playback with the advanced id and new bitrate.
 */
package ru.syrenor.player.media.prefetch;

import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.b.HttpLoader;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.b.a.ConnectionOpenException;
import ru.syrenor.player.b.a.HttpException;
import ru.syrenor.player.media.control.PlaybackTask;
import ru.syrenor.player.d.menu.ScreenReset;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Загрузчик, запрашивающий у сервера битрейты сегментов потока и добавляющий
 * подготовленные плееры в очередь слотов<BR>
 * Используется на Nokia 3rd.
 * 
 */
public final class VideoPrefetcher extends BasePrefetcher {

    public VideoPrefetcher() {
    }

    /**
     * Only run calls this, to hand the first pass's state to the second thread.
     */
    private VideoPrefetcher(int streamId, Vector slots, PlaybackTask task,
                            float determinedBitrate, int channel) {
        super(streamId, slots, task, determinedBitrate, channel);
    }


    /**
     * При первом запуске определяет номер потока и запускает новый загрузчик,
     * иначе ждёт освобождения очереди слотов и загружает следующий фрагмент
     */
    public final void run() {
        // A stopped task ends the pass before any network or queue work.
        if (this.task.isStopped()) {
            return;
        }
        System.gc();
        this.task.setCurrentTask(this);
        try {
            // An id of -1 marks the first pass, where the stream id is still unknown.
            if (this.streamId == -1) {
                initStreamId();
                // A failed lookup is an error only while the task is still running.
                if (this.streamId == -1 && !this.task.isStopped()) {
                    throw new HttpException("Cannot initialize id...");
                }
                // The body runs exactly once, so one segment's player is queued and bitrate
                // becomes the measured rate.
                int i = 0;
                for (; i < 1; i++) {
                    bitrate = selectBitrate(bitrate);
                }
                try {
                    // A MediaException from stop is rewrapped so that the error display below
                    // handles it.
                    this.task.stop();
                } catch (MediaException ce) {
                    throw new HttpException(ce);
                }
                // The second pass runs on its own thread with the measured bitrate, and this
                // thread ends here.
                new Thread(new VideoPrefetcher(streamId, slots, task, bitrate, channel)).start();
            } else {
                // запуск загрузки фрагментов с уже выбранным битрейтом
                boolean conditionChecked = true;
                // The loop polls every 100 ms and exits after the first check that finds at most
                // one slot.
                while (conditionChecked) {
                    if (slots.size() <= 1) {
                        bitrate = selectBitrate(bitrate);
                        // streamId has already been advanced by selectBitrate, so playback starts
                        // with the next id.
                        task.startPlayback(streamId, bitrate);
                        conditionChecked = false;
                        continue;
                    }
                    try {
                        // An interrupt only cuts one wait short, and polling continues.
                        Thread.sleep(100L);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        } catch (HttpException he) {
            // Any HTTP failure releases the task, resets the screen and shows the help overlay
            // with menu strings 50 and 51, with loading cleared.
            task.release();

            ScreenReset.resetScreen();
            TVMIDlet.getPlayerCanvas().helpOverlay.setTitle(LocaleStrings.menuStrings[50]);
            TVMIDlet.getPlayerCanvas().helpOverlay.setMessage(LocaleStrings.menuStrings[51]);
            TVMIDlet.getPlayerCanvas().loading = false;
            TVMIDlet.getPlayerCanvas().helpOverlay.setVisible(true);
            TVMIDlet.getPlayerCanvas().repaint();
        }
    }


    /**
     * Chooses a level, queues a realized player for it and returns a rate measured from how long
     * that took. Example: entry "500000" at the chosen level and 2000 ms elapsed give 500000 /
     * (1000 * 2) * 0.95 = 237.5. The next call compares that against entry / 10000. On success
     * streamId grows by one.
     */
    private float selectBitrate(float previousBitrate) throws HttpException {
        System.gc();

        boolean connectionComplete = false;

        long bitrateDetectionStartupTime = 0;

        long bitrateDetectionTime = 0;
        int index = firstIndex;
        Vector segments = null;

        // Repeats until a segment list is read, and each null list re-resolves the stream id
        // before retrying.
        while (!connectionComplete) {
            try {
                // The timer restarts on every attempt, so the measured time covers only the last
                // request and its player setup.
                bitrateDetectionStartupTime = System.currentTimeMillis();
                segments = HttpLoader.readSegments(BasePrefetcher.baseUrl
                        + "gs.cgi?nn=" + streamId + "&tv=" + channel
                        + "&login=" + TVMIDlet.getUserInfo().date);
                if (segments != null) {
                    // With no previous rate (-1), or when firstIndex equals the default priority,
                    // the level stays firstIndex.
                    if (previousBitrate != -1) {
                        if (firstIndex != PlaybackTask.getDefaultPriority()) {
                            // Levels are 1-based, so level i uses element i - 1. Example: entries
                            // 1000000, 2000000 and 4000000, firstIndex 1 and a previous rate of
                            // 250: level 3 gives 400, which is too high, and level 2 gives 200, so
                            // index is 2. If no level fits, index stays firstIndex.
                            for (int i = segments.size() - 1; i >= firstIndex; i--) {
                                if (previousBitrate >= Integer.valueOf((String) segments
                                        .elementAt(i - 1)).floatValue() / 10000f) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }
                    try {
                        // After cancel() no player is created. A player closed by cancel() is no
                        // longer REALIZED, so no slot is added; one made while cancel() ran is
                        // closed below.
                        if (!cancelled) {
                            // The level becomes the S<index> path part and streamId names the .3gp
                            // file.
                            player = Manager.createPlayer(baseUrl
                                    + "broadcast/TV"
                                    + channel
                                    + "/"
                                    + "S"
                                    + (index)
                                    + "/"
                                    + streamId
                                    + ".3gp?user="
                                    + TVMIDlet.getUserInfo().date);
                            player.realize();
                        }
                        if (cancelled && player != null) {
                            player.close();
                        }

                        if (player != null && player.getState() == Player.REALIZED) {
                            // The task receives this player's events.
                            player.addPlayerListener(this.task);
                            VideoControl videoControl = (VideoControl) ((Controllable) player)
                                    .getControl("VideoControl");
                            if (videoControl != null) {
                                videoControl.initDisplayMode(
                                        VideoControl.USE_DIRECT_VIDEO,
                                        TVMIDlet.getPlayerCanvas());
                                if (PlaybackTask.isScaleVideo()) {
                                    videoControl.setDisplaySize(TVMIDlet.getScaledVideoWidth(), TVMIDlet.getScaledVideoHeight());
                                    // Centers the video on the canvas, e.g. a 240-pixel canvas and
                                    // a 176-pixel video give x = (240 - 176) / 2 = 32.
                                    videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getScaledVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getScaledVideoHeight()) / 2);
                                } else {
                                    videoControl.setDisplaySize(TVMIDlet.getVideoWidth(),
                                            TVMIDlet.getVideoHeight());
                                    videoControl.setDisplayLocation((TVMIDlet.getPlayerCanvas().width - TVMIDlet.getVideoWidth()) / 2, (TVMIDlet.getPlayerCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                                }
                                // Because && binds tighter than ||, setVisible(true) runs when the
                                // right panel exists and is hidden, or when the bottom panel
                                // exists and is hidden; otherwise it is not called here.
                                if (TVMIDlet.getPlayerCanvas().rightPanel != null && !TVMIDlet.getPlayerCanvas().rightPanel.isVisible() ||
                                        TVMIDlet.getPlayerCanvas().bottomPanel != null && !TVMIDlet.getPlayerCanvas().bottomPanel.isVisible())
                                    videoControl.setVisible(true);
                            }
                            MediaSlot mediaSlot = new MediaSlot();
                            mediaSlot.player = player;
                            mediaSlot.videoControl = videoControl;
                            // The image stays null, so ImageControl.start2 skips stretching for
                            // this slot.
                            mediaSlot.image = null;
                            this.slots.addElement(mediaSlot);
                        }
                    } catch (Exception me) {
                        // Any failure while building the player becomes a MediaException and then
                        // an HttpException below, which ends the retry loop.
                        throw new MediaException("Can not create player - " + me);
                    }
                    connectionComplete = true;
                    break;
                }
                // Reached only for a null list, since success breaks out above.
                throw new ConnectionOpenException();
            } catch (ConnectionOpenException coe) {
                initStreamId();
                if (this.streamId == -1) {
                    throw new HttpException("Cannot initialize id...");
                }
            } catch (MediaException me) {
                throw new HttpException(me);
            }
        }
        // Advances the id so that the next request and player use the next number.
        streamId++;
        long endTime = System.currentTimeMillis();
        bitrateDetectionTime = endTime - bitrateDetectionStartupTime;
        // The chosen entry is divided by the elapsed seconds times 1000, then cut by 5%.
        return Float.valueOf((String) segments.elementAt(index - 1)).floatValue()
                / (1000 * ((float) bitrateDetectionTime / 1000))
                * 0.95f;
    }


    /**
     * Закрывает текущий плеер и отменяет создание новых
     */
    public final void cancel() {
        // Sets the flag before closing the current player. Later selectBitrate calls then skip
        // player creation, or close a player made meanwhile.
        this.cancelled = true;
        if (player != null) {
            player.close();
        }
    }
}
