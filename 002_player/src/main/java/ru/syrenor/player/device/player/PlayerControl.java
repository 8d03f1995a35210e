package ru.syrenor.player.device.player;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.media.BroadcastLoader;
import ru.syrenor.player.media.PlayerPrefetcherFactory;
import ru.syrenor.player.media.waiter.ChannelLoader;
import ru.syrenor.player.media.waiter.PlayerWaiterFactory;
import ru.syrenor.player.screens.RefreshScreen;
import ru.syrenor.player.util.Strings;

/**
 * Главный класс управления видеоплеером
 * 
 * Для запуска следует вызвать метод {@link #run}
 */
public abstract class PlayerControl implements Runnable, PlayerListener {
    /** Очередь проигрывания - в ней хранятся элементы для воспроизведения */
    protected Vector queue;
    /** индекс качества, с которого начинают загрузчики */
    private int defaultIndex;
    private String sourceUrl;
    /** флаг проигрывание остановлено */
    private boolean stopped = false;
    /** флаг полноэкранного проигрывания */
    protected static boolean fullScreen = true;

    /**
     * Stays -1 until setChannel. It is handed to each loader as its channel.
     */
    private int channel = -1;

    private BroadcastLoader loader;

    /**
     * Static, so one quality count is shared by every controller.
     */
    private static int qualityCount = 4;

    /**
     * defaultIndex stays -1 until setDefaultIndex. run passes it to BroadcastLoader.setDefaultIndex.
     */
    protected PlayerControl() {
        this.queue = new Vector();
        this.defaultIndex = -1;
    }

    /**Этот метод запускает предварительную загрузку файлов*/
    public void run() {
        // Each call builds a new loader that fills this.queue and reports to this listener. It is
        // kept so getLoader can return it.
        final BroadcastLoader loader = PlayerPrefetcherFactory.getInstance()
                .createPrefetcher(TVMIDlet.getDistribName());
        loader.setItems(this.queue);
        loader.setPlayerControl(this);
        loader.setChannel(this.channel);
        // These setters are called on the class, not on this loader instance.
        BroadcastLoader.setDefaultIndex(defaultIndex);
        BroadcastLoader.setServerUrl(this.sourceUrl);

        this.loader = loader;
        Thread thread = new Thread(loader);
        thread.start();
    }

    /**
     * Реализация метода интерфейса {@link PlayerListener}. Вызывается, когда
     * состояние плеера меняется. По окончании ролика запускает следующий из
     * очереди, а если очередь пуста или проигрывание остановлено, закрывает
     * плеер и запускает ожидание.
     * 
     * @param player
     *            -- проигрываемый плеер
     * @param event
     *            -- cобытие
     * @param data
     *            -- данные
     */
    public void playerUpdate(Player player, String event, Object data) {
        // Compared by reference to the END_OF_MEDIA constant. All other events are ignored.
        if (event == PlayerListener.END_OF_MEDIA) {
            if (queue.size() > 0 && !stopped) {
                try {
                    playNext(player);
                } catch (MediaException ex) {
                    // Stopped meanwhile: the stop closed the player being started.
                    if (stopped) return;
                    stop();
                    RefreshScreen.refresh();
                    TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
                    TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
                    TVMIDlet.getMainCanvas().animating = false;
                    TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
                    TVMIDlet.getMainCanvas().repaint();
                    return;
                }
            } else {
                // Also reached once stopped is set. The waiter, bound to this controller, is
                // started in that case too.
                player.close();
                TVMIDlet.getMainCanvas().videoView = null;
                TVMIDlet.getMainCanvas().repaint();
                TVMIDlet.getMainCanvas().serviceRepaints();

                ChannelLoader waiter = PlayerWaiterFactory.getInstance()
                        .createWaiter(TVMIDlet.getDistribName());
                waiter.setPlayerControl(this);
                Thread thread = new Thread(waiter);
                thread.start();
            }// if
        }// if
    }

    /**
     * Возвращает очередь проигрывания.
     * 
     * @return очередь воспроизведения
     */
    public final Vector getQueue() {
        return queue;
    }

    /**
     * Пропустить текущее видео
     */
    public final void skip() throws MediaException {
        // Passes the playing player, if any, so playNext closes it. The queue head must exist.
        if (!stopped) {
            playNext(TVMIDlet.getMainCanvas().videoView != null
                    ? TVMIDlet.getMainCanvas().videoView.player : null);
        }
    }

    /**
     * Загружает видео канала
     * 
     * @param segmentId
     *            ид сегмента
     */
    public final void load(int segmentId, float rating) {
        // Unlike run, this does not set defaultIndex or the source URL, and does not keep the loader.
        if (!stopped) {
            final BroadcastLoader loader = PlayerPrefetcherFactory.getInstance()
                    .createPrefetcher(TVMIDlet.getDistribName());
            loader.setSegmentId(segmentId);
            loader.setItems(queue);
            loader.setPlayerControl(this);
            loader.setRating(rating);
            loader.setChannel(channel);
            Thread thread = new Thread(loader);
            thread.start();
        }
    }

    /**
     * Абстрактный метод для запуска следующего проигрывания
     * 
     * @param player
     *            текущий проигрыватель
     */
    protected abstract void playNext(Player player) throws MediaException;

    /**
     * Останавливает плеер
     */
    public final void stop() {
        // The flag is set even when nothing is playing, and it is never reset.
        stopped = true;
        if (TVMIDlet.getMainCanvas().videoView != null) {
            // videoView is cleared only when its player was not already closed.
            if (TVMIDlet.getMainCanvas().videoView.player.getState() != Player.CLOSED) {
                TVMIDlet.getMainCanvas().videoView.player.close();
                TVMIDlet.getMainCanvas().videoView = null;
            }
        }
        TVMIDlet.getMainCanvas().repaint();
        TVMIDlet.getMainCanvas().serviceRepaints();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public final void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void setLoader(BroadcastLoader loader) {
        this.loader = loader;
    }

    public final BroadcastLoader getLoader() {
        return loader;
    }

    /**
     * @return число уровней качества
     */
    public static int getQualityCount() {
        return qualityCount;
    }

    /**
     * @param qualityCount новое число уровней качества
     */
    public static void setQualityCount(int qualityCount) {
        PlayerControl.qualityCount = qualityCount;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static void setFullScreen(boolean fullScreen) {
        PlayerControl.fullScreen = fullScreen;
    }
}
