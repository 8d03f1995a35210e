package ru.syrenor.player.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.a.KeyEvent;
import ru.syrenor.player.a.KeyListener;
import ru.syrenor.player.b.MediaSlot;
import ru.syrenor.player.media.control.PlaybackTask;
import ru.syrenor.player.ui.panels.ControlBar;
import ru.syrenor.player.ui.panels.InfoPanel;
import ru.syrenor.player.ui.panels.Overlay;
import ru.syrenor.player.ui.panels.help.HelpPanel;
import ru.syrenor.player.ui.items.StringPanel;
import ru.syrenor.player.ui2.ImageCache;
import ru.syrenor.player.ui2.ImageStretcher;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Full-screen canvas that paints the video frame, panels, status bar, loading animation and help,
 * and routes keys to panels, then to listeners.
 */
public final class PlayerCanvas extends GameCanvas implements Runnable {
    public MediaSlot videoView;
    public PlaybackTask playback;

    public boolean loading = false;
    public int width;
    public int height;
    public boolean visible;
    public boolean needsLayout;

    public ControlBar statusBar;
    public Overlay mainMenu;
    public StringPanel subtitle;
    public InfoPanel leftPanel;
    public InfoPanel rightPanel;
    public InfoPanel bottomPanel;
    public HelpPanel helpOverlay;

    public Image background;

    public KeyEvent keyInput;
    public KeyListener primaryInput;
    public KeyListener secondaryInput;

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
                || (this.rightPanel != null && this.rightPanel.isOpen())
                || (this.bottomPanel != null && this.bottomPanel.isOpen())) {
            if (this.playback != null) {
                g.setColor(0);
                g.fillRect((this.width - TVMIDlet.getVideoWidth()) / 2, (this.height - TVMIDlet.getVideoHeight()) / 2,
                        TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                // Proportional, plain, small font; white text anchored TOP|HCENTER (17) at screen
                // centre.
                g.setFont(Font.getFont(64, 0, 8));
                g.setColor(16777215);
                g.drawString(LocaleStrings.menuStrings[55], this.width / 2, this.height / 2, 17);
            }
        } else {
            // Centred on the canvas size, e.g. canvas width 240 and image width 176 give x = 32.
            g.drawImage(this.videoView.image,
                       (TVMIDlet.getCanvas().width - this.videoView.image.getWidth()) / 2,
                       (TVMIDlet.getCanvas().height - this.videoView.image.getHeight()) / 2, 20);
        }

        // The left panel sits below the main menu, and also below the subtitle strip when there is
        // one.
        if (this.leftPanel != null) {
            if (this.subtitle != null) {
                this.leftPanel.paint(g, 0, this.mainMenu.getHeight() + this.subtitle.getHeight());
            } else {
                this.leftPanel.paint(g, 0, this.mainMenu.getHeight());
            }
        }

        // Paint order is stacking order: menu, status bar, subtitle, right and bottom panels,
        // loader, then help on top.
        if (this.mainMenu != null && this.mainMenu.isVisible()) {
            this.mainMenu.paint(g, 0, 0);
        }

        if (this.statusBar != null && this.statusBar.isVisible()) {
            this.statusBar.paint(g, 0, this.height - this.statusBar.getHeight());
        }

        if (this.subtitle != null) {
            this.subtitle.paint(g, 0, this.mainMenu.getHeight());
        }

        if (this.rightPanel != null) {
            if (this.rightPanel.isAtTop()) {
                this.rightPanel.paint(g, 0, this.mainMenu.getHeight());
            } else {
                // A panel not pinned to the top sits directly above the status bar.
                this.rightPanel.paint(g, 0, this.height - this.statusBar.getHeight() - this.rightPanel.getHeight());
            }
        }

        if (this.bottomPanel != null) {
            if (this.bottomPanel.isAtTop()) {
                this.bottomPanel.paint(g, 0, this.mainMenu.getHeight());
            } else {
                this.bottomPanel.paint(g, 0, this.height - this.statusBar.getHeight()
                        - this.bottomPanel.getHeight());
            }
        }

        if (this.loading) {
            // Anchor 3 centres the frame; run() advances frameIndex.
            g.drawImage(this.frames[this.frameIndex], this.width / 2, this.height / 2, 3);
        }

        // Help is painted last so it covers everything, centred on the size of a cached image.
        if (this.helpOverlay.isShown()) {
            this.helpOverlay.paint(g,
                    (this.width - ImageCache.getInstance().getImage(12).getWidth()) / 2,
                    (this.height - ImageCache.getInstance().getImage(12).getHeight()) / 2);
        }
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
        if (this.loading || this.helpOverlay.isShown()) {
            if (this.helpOverlay.isShown()) {
                this.helpOverlay.setShown(false);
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
                && (TVMIDlet.getFullVideoHeight() != TVMIDlet.getVideoHeight()
                        || TVMIDlet.getFullVideoWidth() != TVMIDlet.getVideoWidth())) {
            try {
                // Scaled now, so switch back to the normal size, centred on the canvas.
                if (PlaybackTask.isScaleVideo()) {
                    PlaybackTask.setScaleVideo(false);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                            (TVMIDlet.getCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                    if (this.videoView.image != null) {
                        this.videoView.image = ImageStretcher.stretchToScreen(this.videoView.image);
                    }
                } else {
                    // Not scaled yet, so switch to the full size, also centred.
                    PlaybackTask.setScaleVideo(true);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                            (TVMIDlet.getCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
                    this.videoView.image = ImageStretcher.stretchToScreen(this.videoView.image);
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
                    if (this.rightPanel != null && this.rightPanel.isOpen()) {
                        this.rightPanel.scrollUp();
                        needsRepaint = true;
                    } else if (this.bottomPanel != null && this.bottomPanel.isOpen()) {
                        this.bottomPanel.scrollUp();
                        needsRepaint = true;
                    } else if (this.leftPanel != null && this.leftPanel.isOpen()) {
                        this.leftPanel.scrollUp();
                        needsRepaint = true;
                    }
                    break;
                case 6:
                    if (this.rightPanel != null && this.rightPanel.isOpen()) {
                        this.rightPanel.scrollDown();
                        needsRepaint = true;
                    } else if (this.bottomPanel != null && this.bottomPanel.isOpen()) {
                        this.bottomPanel.scrollDown();
                        needsRepaint = true;
                    } else if (this.leftPanel != null && this.leftPanel.isOpen()) {
                        this.leftPanel.scrollDown();
                        needsRepaint = true;
                    }
                    break;
                case 8:
                    // FIRE activates the overlay of the selected item only if that item implements
                    // OverlayProvider; index -1 means nothing is selected.
                    if (this.rightPanel != null && this.rightPanel.isOpen()
                            && this.rightPanel.getSelectedIndex() != -1) {
                        if (this.rightPanel.getItem(this.rightPanel.getSelectedIndex()) instanceof OverlayProvider) {
                            OverlayProvider provider = (OverlayProvider) this.rightPanel.getItem(this.rightPanel.getSelectedIndex());
                            if (provider.getOverlay() != null && provider.getOverlay().activate()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.bottomPanel != null && this.bottomPanel.isOpen()
                            && this.bottomPanel.getSelectedIndex() != -1) {
                        if (this.bottomPanel.getItem(this.bottomPanel.getSelectedIndex()) instanceof OverlayProvider) {
                            OverlayProvider provider = (OverlayProvider) this.bottomPanel.getItem(this.bottomPanel.getSelectedIndex());
                            if (provider.getOverlay() != null && provider.getOverlay().activate()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.leftPanel != null && this.leftPanel.isOpen()
                            && this.leftPanel.getSelectedIndex() != -1
                            && this.leftPanel.getItem(this.leftPanel.getSelectedIndex()) instanceof OverlayProvider) {
                        OverlayProvider provider = (OverlayProvider) this.leftPanel.getItem(this.leftPanel.getSelectedIndex());
                        if (provider.getOverlay() != null && provider.getOverlay().activate()) {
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
            // The code is stored on the field before handle() reads it.
            this.keyInput.keyCode = keyCode;
            consumedByListener = this.keyInput.handle();
        }
        if (!consumedByListener) {
            // Both listeners get the key; a repaint is requested only if one of them reports a
            // change.
            if (this.primaryInput != null) {
                this.primaryInput.handleKey(keyCode);
                if (this.primaryInput.hasChanged()) needsRepaint = true;
            }
            if (this.secondaryInput != null) {
                this.secondaryInput.handleKey(keyCode);
                if (this.secondaryInput.hasChanged()) needsRepaint = true;
            }
        } else {
            needsRepaint = true;
        }

        // Video is hidden while a panel covers it. The status bar flags which panel is open, with
        // at most one set and right taking precedence.
        if (this.rightPanel != null && this.rightPanel.isOpen()) {
            if (this.videoView != null) {
                this.videoView.videoControl.setVisible(false);
            }
            this.statusBar.setRightPanelOpen(true);
            this.statusBar.setBottomPanelOpen(false);
        } else if (this.bottomPanel != null && this.bottomPanel.isOpen()) {
            if (this.videoView != null) {
                this.videoView.videoControl.setVisible(false);
            }
            this.statusBar.setRightPanelOpen(false);
            this.statusBar.setBottomPanelOpen(true);
        } else {
            if (this.videoView != null) {
                this.videoView.videoControl.setVisible(true);
            }
            this.statusBar.setRightPanelOpen(false);
            this.statusBar.setBottomPanelOpen(false);
        }

        if (needsRepaint) {
            this.repaint();
            // serviceRepaints makes the paint finish before keyPressed returns.
            this.serviceRepaints();
        }
    }

    /**
     * Closes the right and bottom panels and clears their status flags; the left panel is left as
     * it is.
     */
    public final void resetOverlays() {
        if (this.bottomPanel != null) {
            this.bottomPanel.close();
        }
        if (this.rightPanel != null) {
            this.rightPanel.close();
        }
        if (this.statusBar != null) {
            this.statusBar.setRightPanelOpen(false);
            this.statusBar.setBottomPanelOpen(false);
        }
    }

    private int frameIndex;

    public Image[] frames;

    /**
     * Cycles frames every 100 ms until loading is cleared elsewhere, e.g. 8 frames give 0.8 s per
     * cycle.
     */
    public final void run() {
        this.loading = true;

        while (this.loading) {
            // loading is rechecked only after a full cycle, so the last round always completes.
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

    public final void releasePlayback() {
        // The player is closed only in STARTED state; in any other state the slot is just dropped
        // below.
        if (this.videoView != null
                && this.videoView.player.getState() == Player.STARTED) {
            this.videoView.player.close();
            this.videoView = null;
        }

        if (this.playback != null) {
            // Order: release the task, stop the current one, close every queued player, then show
            // the menu and status bar again.
            this.playback.release();
            if (this.playback.getCurrentTask() != null) {
                this.playback.getCurrentTask().stop();
            }

            for (int i = 0; i < this.playback.getQueue().size(); ++i) {
                MediaSlot queue = (MediaSlot) this.playback.getQueue().elementAt(i);
                queue.player.close();
            }

            TVMIDlet.getCanvas().playback = null;
            // Once playback ends, the menu and status bar become visible again.
            TVMIDlet.getCanvas().mainMenu.setVisible(true);
            TVMIDlet.getCanvas().statusBar.setVisible(true);
        }

        this.videoView = null;
        this.playback = null;
    }
}
