package ru.syrenor.player.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.CompletionCheckTask;
import ru.syrenor.player.action.StatefulAction;
import ru.syrenor.player.media.MediaItem;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.ui.item.DualTextItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.ui.item.IconLabelItem;
import ru.syrenor.player.ui.text.WrappedTextItem;
import ru.syrenor.player.items.TextBlockItem;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.ImageScaler;
import ru.syrenor.player.util.Strings;

/**
 * Full-screen canvas that paints the video frame, panels, status bar, loading animation and help,
 * and routes keys to panels, then to listeners.
 */
public final class PlayerCanvas extends GameCanvas implements Runnable {
    public MediaItem videoView;
    public PlayerControl playback;

    public boolean animating = false;
    public int width;
    public int height;
    public boolean visible;
    public boolean needsLayout;

    public DualTextItem controls;
    public IconLabelItem overlay;
    public TextBlockItem helpPanel;
    public PagedList menuTop;
    public PagedList menuLeft;
    public PagedList menuRight;
    public WrappedTextItem helpBanner;

    public Image background;

    public CompletionCheckTask keyInput;
    public StatefulAction leftInput;
    public StatefulAction rightInput;

    public PlayerCanvas() {
        // false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
    }

    public final void paint(Graphics g) {
        // Nothing is drawn until visible is set, not even the background.
        if (!this.visible) return;

        // The background image is shown only while nothing is playing; otherwise the screen is
        // cleared to black.
        if (this.background != null && this.playback == null) {
            // Anchor 20 is TOP|LEFT, so the image starts at the corner.
            g.drawImage(this.background, 0, 0, 20);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.width, this.height);
        }

        // The frame is hidden while the right or bottom panel is open, because those panels cover
        // the video area. During playback a black box with a centred message takes its place.
        if (this.videoView == null || this.videoView.image == null
                || (this.menuLeft != null && this.menuLeft.isVisible())
                || (this.menuRight != null && this.menuRight.isVisible())) {
            if (this.playback != null) {
                g.setColor(0);
                g.fillRect((this.width - TVMIDlet.getItemWidth()) / 2, (this.height - TVMIDlet.getColumnCount()) / 2,
                        TVMIDlet.getItemWidth(), TVMIDlet.getColumnCount());
                // Proportional, plain, small font; white text anchored TOP|HCENTER (17) at screen
                // centre.
                g.setFont(Font.getFont(64, 0, 8));
                g.setColor(16777215);
                g.drawString(Strings.strings[55], this.width / 2, this.height / 2, 17);
            }
        } else {
            // Centred on the canvas size, e.g. canvas width 240 and image width 176 give x = 32.
            g.drawImage(this.videoView.image,
                       (TVMIDlet.getMainCanvas().width - this.videoView.image.getWidth()) / 2,
                       (TVMIDlet.getMainCanvas().height - this.videoView.image.getHeight()) / 2, 20);
        }

        // The left panel sits below the main menu, and also below the subtitle strip when there is
        // one.
        if (this.menuTop != null) {
            if (this.helpPanel != null) {
                this.menuTop.paint(g, 0, this.overlay.getHeight() + this.helpPanel.getHeight());
            } else {
                this.menuTop.paint(g, 0, this.overlay.getHeight());
            }
        }

        // Paint order is stacking order: menu, status bar, subtitle, right and bottom panels,
        // loader, then help on top.
        if (this.overlay != null && this.overlay.isVisible()) {
            this.overlay.paint(g, 0, 0);
        }

        if (this.controls != null && this.controls.isVisible()) {
            this.controls.paint(g, 0, this.height - this.controls.getHeight());
        }

        if (this.helpPanel != null) {
            this.helpPanel.paint(g, 0, this.overlay.getHeight());
        }

        if (this.menuLeft != null) {
            if (this.menuLeft.isOverflowed()) {
                this.menuLeft.paint(g, 0, this.overlay.getHeight());
            } else {
                // A panel not pinned to the top sits directly above the status bar.
                this.menuLeft.paint(g, 0, this.height - this.controls.getHeight() - this.menuLeft.getTotalHeight());
            }
        }

        if (this.menuRight != null) {
            if (this.menuRight.isOverflowed()) {
                this.menuRight.paint(g, 0, this.overlay.getHeight());
            } else {
                this.menuRight.paint(g, 0, this.height - this.controls.getHeight()
                        - this.menuRight.getTotalHeight());
            }
        }

        if (this.animating) {
            // Anchor 3 centres the frame; run() advances frameIndex.
            g.drawImage(this.frames[this.frameIndex], this.width / 2, this.height / 2, 3);
        }

        // Help is painted last so it covers everything, centred on the size of a cached image.
        if (this.helpBanner.isSelected()) {
            this.helpBanner.paint(g,
                    (this.width - ImageCache.getInstance().getImage(12).getWidth()) / 2,
                    (this.height - ImageCache.getInstance().getImage(12).getHeight()) / 2);
        }
    }

    protected final void showNotify() {
        // MicroEmulator does not call sizeChanged when full screen mode was set before the canvas
        // was first shown, and startApp waits for needsLayout.
        this.sizeChanged(this.getWidth(), this.getHeight());
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        // A zero dimension falls back to the canvas's current getWidth/getHeight.
        if (newWidth == 0 || newHeight == 0) {
            this.width = this.getWidth();
            this.height = this.getHeight();
        } else {
            this.width = newWidth;
            this.height = newHeight;
        }

        // Layout is not redone here; the flag tells the code that reads it to recompute positions.
        this.needsLayout = true;
    }

    protected final void keyPressed(int keyCode) {
        // While loading or while help is shown, every key is swallowed; a key pressed during help
        // only closes it.
        if (this.animating || this.helpBanner.isSelected()) {
            if (this.helpBanner.isSelected()) {
                this.helpBanner.setSelected(false);
                this.repaint();
            }

            return;
        }

        boolean needsRepaint = false;
        // '#' toggles video scaling, only during playback and only when full size differs from
        // normal size.
        if (keyCode == '#' && this.videoView != null
                && this.playback != null
                && this.videoView.videoControl != null
                && (TVMIDlet.getItemHeight() != TVMIDlet.getColumnCount()
                        || TVMIDlet.getPageSize() != TVMIDlet.getItemWidth())) {
            try {
                // Scaled now, so switch back to the normal size, centred on the canvas.
                if (PlayerControl.isFullScreen()) {
                    PlayerControl.setFullScreen(false);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getItemWidth(), TVMIDlet.getColumnCount());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getItemWidth()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getColumnCount()) / 2);
                    if (this.videoView.image != null) {
                        this.videoView.image = ImageScaler.scaleToScreen(this.videoView.image);
                    }
                } else {
                    // Not scaled yet, so switch to the full size, also centred.
                    PlayerControl.setFullScreen(true);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getPageSize(), TVMIDlet.getItemHeight());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getPageSize()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getItemHeight()) / 2);
                    if (this.videoView.image != null) {
                        this.videoView.image = ImageScaler.scaleToScreen(this.videoView.image);
                    }
                }
            } catch (MediaException ignore) {
            }

            needsRepaint = true;
        }

        try {
            // Game actions 1, 6 and 8 are UP, DOWN and FIRE. Only the first open panel in the
            // order right, bottom, left reacts. An invalid key code throws
            // IllegalArgumentException, which is caught so the listeners still run.
            int action = this.getGameAction(keyCode);
            switch (action) {
                case 1:
                    if (this.menuLeft != null && this.menuLeft.isVisible()) {
                        this.menuLeft.selectPrevious();
                        needsRepaint = true;
                    } else if (this.menuRight != null && this.menuRight.isVisible()) {
                        this.menuRight.selectPrevious();
                        needsRepaint = true;
                    } else if (this.menuTop != null && this.menuTop.isVisible()) {
                        this.menuTop.selectPrevious();
                        needsRepaint = true;
                    }
                    break;
                case 6:
                    if (this.menuLeft != null && this.menuLeft.isVisible()) {
                        this.menuLeft.selectNext();
                        needsRepaint = true;
                    } else if (this.menuRight != null && this.menuRight.isVisible()) {
                        this.menuRight.selectNext();
                        needsRepaint = true;
                    } else if (this.menuTop != null && this.menuTop.isVisible()) {
                        this.menuTop.selectNext();
                        needsRepaint = true;
                    }
                    break;
                case 8:
                    // FIRE activates the overlay of the selected item only if that item implements
                    // Playable; index -1 means nothing is selected.
                    if (this.menuLeft != null && this.menuLeft.isVisible()
                            && this.menuLeft.getSelectedIndex() != -1) {
                        if (this.menuLeft.getItem(this.menuLeft.getSelectedIndex()) instanceof Playable) {
                            Playable provider = (Playable) this.menuLeft.getItem(this.menuLeft.getSelectedIndex());
                            if (provider.getPlaylist() != null && provider.getPlaylist().execute()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.menuRight != null && this.menuRight.isVisible()
                            && this.menuRight.getSelectedIndex() != -1) {
                        if (this.menuRight.getItem(this.menuRight.getSelectedIndex()) instanceof Playable) {
                            Playable provider = (Playable) this.menuRight.getItem(this.menuRight.getSelectedIndex());
                            if (provider.getPlaylist() != null && provider.getPlaylist().execute()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.menuTop != null && this.menuTop.isVisible()
                            && this.menuTop.getSelectedIndex() != -1
                            && this.menuTop.getItem(this.menuTop.getSelectedIndex()) instanceof Playable) {
                        Playable provider = (Playable) this.menuTop.getItem(this.menuTop.getSelectedIndex());
                        if (provider.getPlaylist() != null && provider.getPlaylist().execute()) {
                            needsRepaint = true;
                        }
                    }
                    break;
            }
        } catch (IllegalArgumentException ignore) {
        }

        // dispatch to key listeners;
        // If a listener takes responsibility and returns a truish value,
        // no further updates via another listener are allowed.
        boolean consumedByListener = false;
        if (this.keyInput != null) {
            // The code is stored on the field before execute() reads it.
            this.keyInput.currentMarker = keyCode;
            consumedByListener = this.keyInput.execute();
        }
        if (!consumedByListener) {
            // Both listeners get the key; a repaint is requested only if one of them reports a
            // change.
            if (this.leftInput != null) {
                this.leftInput.setCurrentState(keyCode);
                if (this.leftInput.execute()) needsRepaint = true;
            }
            if (this.rightInput != null) {
                this.rightInput.setCurrentState(keyCode);
                if (this.rightInput.execute()) needsRepaint = true;
            }
        } else {
            needsRepaint = true;
        }

        // Video is hidden while a panel covers it. The status bar flags which panel is open, with
        // at most one set and menuLeft taking precedence.
        if (this.menuLeft != null && this.menuLeft.isVisible()) {
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(false);
            }
            this.controls.setRightActive(true);
            this.controls.setLabelActive(false);
        } else if (this.menuRight != null && this.menuRight.isVisible()) {
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(false);
            }
            this.controls.setRightActive(false);
            this.controls.setLabelActive(true);
        } else {
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(true);
            }
            this.controls.setRightActive(false);
            this.controls.setLabelActive(false);
        }

        if (needsRepaint) {
            this.repaint();
            // serviceRepaints makes the paint finish before keyPressed returns.
            this.serviceRepaints();
        }
    }

    /**
     * Closes menuLeft and menuRight and clears their status flags; menuTop is left as it is.
     */
    public final void stopMenus() {
        if (this.menuRight != null) {
            this.menuRight.hide();
        }
        if (this.menuLeft != null) {
            this.menuLeft.hide();
        }
        if (this.controls != null) {
            this.controls.setRightActive(false);
            this.controls.setLabelActive(false);
        }
    }

    private int frameIndex;

    public Image[] frames;

    /**
     * Cycles frames every 100 ms until animating is cleared elsewhere, e.g. 8 frames give 0.8 s per
     * cycle.
     */
    public final void run() {
        this.animating = true;

        while (this.animating) {
            // animating is rechecked only after a full cycle, so the last round always completes.
            for (int frame = 0; frame < this.frames.length; ++frame) {
                this.frameIndex = frame;

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignore) {
                }

                this.repaint();
            }
        }
    }

    public final void releaseVideo() {
        // The player is closed in any state but CLOSED, whether started, paused, prefetched or
        // realized.
        if (this.videoView != null
                && this.videoView.player.getState() != Player.CLOSED) {
            this.videoView.player.close();
            this.videoView = null;
        }

        if (this.playback != null) {
            // Order: release the task, stop the current one, close every queued player, then show
            // the menu and status bar again.
            this.playback.stop();
            if (this.playback.getLoader() != null) {
                this.playback.getLoader().cancel();
            }

            for (int i = 0; i < this.playback.getQueue().size(); ++i) {
                MediaItem queue = (MediaItem) this.playback.getQueue().elementAt(i);
                queue.player.close();
            }

            TVMIDlet.getMainCanvas().playback = null;
            // Once playback ends, the menu and status bar become visible again.
            TVMIDlet.getMainCanvas().overlay.setVisible(true);
            TVMIDlet.getMainCanvas().controls.setVisible(true);
        }

        this.videoView = null;
        this.playback = null;
    }
}
