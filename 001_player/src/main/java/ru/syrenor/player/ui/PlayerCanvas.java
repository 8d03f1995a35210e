/*
 * Draws the main screen in layers: the background or a black fill, then either the video still or,
 * during playback, a black video-sized box with a message, then the left panel, menu bar, status
 * bar, subtitle, right and bottom panels, the animation frame and the help banner. keyPressed lets
 * '#' toggle full-screen video size and sends UP, DOWN and FIRE to the first visible panel among
 * right, bottom and left. It then hands the key to keyInput and, unless that consumes it, to
 * leftInput and rightInput, and finally sets video visibility and the status flags from which
 * panel is open. Other code fills the public fields. paint needs helpBanner on every call, and
 * menuBar and statusBar whenever panels or a subtitle exist, so these must be set before the
 * canvas is shown. run() animates frames on whatever thread calls it, and releaseVideo closes
 * every player and returns to the non-playback layout.
 */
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

public final class PlayerCanvas extends GameCanvas implements Runnable {
    /**
     * Supplies the player, the video control and the still image that paint and keyPressed resize
     * and draw; releaseVideo closes its player.
     */
    public MediaItem videoView;
    /**
     * Non-null while playback is active; that alone makes paint skip the background and draw the
     * placeholder box when no still is shown.
     */
    public PlayerControl playback;

    /**
     * Set by run(); while true, paint draws frames[frameIndex] and keyPressed drops every key
     * except to dismiss the help banner.
     */
    public boolean animating = false;
    /**
     * width and height are the size last stored by sizeChanged, and all of paint's layout uses
     * them.
     */
    public int width;
    public int height;
    public boolean visible;
    public boolean sized;

    public DualTextItem statusBar;
    public IconLabelItem menuBar;
    public TextBlockItem subtitle;
    public PagedList leftPanel;
    public PagedList rightPanel;
    public PagedList bottomPanel;
    public WrappedTextItem helpBanner;

    /**
     * Drawn only while playback is null; otherwise the screen is cleared to black.
     */
    public Image background;

    /**
     * Gets each key first; if its execute() returns true, leftInput and rightInput never see that
     * key.
     */
    public CompletionCheckTask keyInput;
    public StatefulAction leftInput;
    public StatefulAction rightInput;

    public PlayerCanvas() {
        // false keeps ordinary key events flowing to keyPressed instead of suppressing game-action
        // keys.
        super(false);
    }

    public final void paint(Graphics g) {
        // Until visible is set the canvas draws nothing at all, not even the black fill.
        if (!this.visible) return;

        if (this.background != null && this.playback == null) {
            // Anchored TOP|LEFT, so the image starts at the corner.
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.width, this.height);
        }

        // The still is drawn only when one exists and neither the right nor the bottom panel is
        // open. Otherwise, during playback, the box is centred: on a 240x320 screen with a 176x144
        // video it starts at (32, 88).
        if (this.videoView == null || this.videoView.image == null
                || (this.rightPanel != null && this.rightPanel.isVisible())
                || (this.bottomPanel != null && this.bottomPanel.isVisible())) {
            if (this.playback != null) {
                g.setColor(0);
                g.fillRect((this.width - TVMIDlet.getVideoWidth()) / 2, (this.height - TVMIDlet.getVideoHeight()) / 2,
                        TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                // Proportional, plain, small font; white text anchored TOP|HCENTER at screen
                // centre.
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(16777215);
                g.drawString(Strings.strings[55], this.width / 2, this.height / 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            // Centred on the main canvas size read through TVMIDlet rather than on this canvas's
            // own width and height.
            g.drawImage(this.videoView.image,
                       (TVMIDlet.getMainCanvas().width - this.videoView.image.getWidth()) / 2,
                       (TVMIDlet.getMainCanvas().height - this.videoView.image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }

        // The left panel sits under the menu bar, and also under the subtitle when there is one.
        // It is drawn before the bars, so they paint over it.
        if (this.leftPanel != null) {
            if (this.subtitle != null) {
                this.leftPanel.paint(g, 0, this.menuBar.getHeight() + this.subtitle.getHeight());
            } else {
                this.leftPanel.paint(g, 0, this.menuBar.getHeight());
            }
        }

        if (this.menuBar != null && this.menuBar.isVisible()) {
            this.menuBar.paint(g, 0, 0);
        }

        if (this.statusBar != null && this.statusBar.isVisible()) {
            this.statusBar.paint(g, 0, this.height - this.statusBar.getHeight());
        }

        // The subtitle sits directly under the menu bar, so menuBar must be set whenever a
        // subtitle exists.
        if (this.subtitle != null) {
            this.subtitle.paint(g, 0, this.menuBar.getHeight());
        }

        // An overflowing panel starts under the menu bar; otherwise it ends just above the status
        // bar. With height 320, a 20 px status bar and a 100 px panel it starts at y=200.
        if (this.rightPanel != null) {
            if (this.rightPanel.isOverflowed()) {
                this.rightPanel.paint(g, 0, this.menuBar.getHeight());
            } else {
                this.rightPanel.paint(g, 0, this.height - this.statusBar.getHeight() - this.rightPanel.getTotalHeight());
            }
        }

        if (this.bottomPanel != null) {
            if (this.bottomPanel.isOverflowed()) {
                this.bottomPanel.paint(g, 0, this.menuBar.getHeight());
            } else {
                this.bottomPanel.paint(g, 0, this.height - this.statusBar.getHeight()
                        - this.bottomPanel.getTotalHeight());
            }
        }

        // frames must be set before animating turns true, since paint indexes the array without a
        // check.
        if (this.animating) {
            // The anchor centres the frame; run() advances frameIndex.
            g.drawImage(this.frames[this.frameIndex], this.width / 2, this.height / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        // Centred using the size of cached image 12 rather than the banner's own size.
        if (this.helpBanner.isVisible()) {
            this.helpBanner.paint(g,
                    (this.width - ImageCache.getInstance().getImage(12).getWidth()) / 2,
                    (this.height - ImageCache.getInstance().getImage(12).getHeight()) / 2);
        }
    }

    protected final void showNotify() {
        // MicroEmulator does not call sizeChanged when full screen mode was set before the canvas
        // was first shown, and startApp waits for sized.
        this.sizeChanged(this.getWidth(), this.getHeight());
    }

    /**
     * If either argument is zero, both dimensions come from getWidth and getHeight, so (0, 320)
     * discards the 320 as well.
     */
    protected final void sizeChanged(int newWidth, int newHeight) {
        if (newWidth == 0 || newHeight == 0) {
            this.width = this.getWidth();
            this.height = this.getHeight();
        } else {
            this.width = newWidth;
            this.height = newHeight;
        }

        // Set after width and height so anything waiting on sized finds both values stored.
        this.sized = true;
    }

    protected final void keyPressed(int keyCode) {
        // While animating or while the banner shows, a key only hides the banner and is then
        // dropped: no panel, listener, video visibility or status flag update runs.
        if (this.animating || this.helpBanner.isVisible()) {
            if (this.helpBanner.isVisible()) {
                this.helpBanner.setVisible(false);
                this.repaint();
            }

            return;
        }

        boolean needsRepaint = false;
        // '#' acts only during playback with a video control, and only when the full and normal
        // video sizes differ; otherwise it falls through like any other key.
        if (keyCode == '#' && this.videoView != null
                && this.playback != null
                && this.videoView.videoControl != null
                && (TVMIDlet.getFullVideoHeight() != TVMIDlet.getVideoHeight()
                        || TVMIDlet.getFullVideoWidth() != TVMIDlet.getVideoWidth())) {
            try {
                // The full-screen state is kept statically in PlayerControl and is flipped before
                // the control is resized and re-centred. A full width equal to the canvas width
                // gives x=0.
                if (PlayerControl.isFullScreen()) {
                    PlayerControl.setFullScreen(false);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getVideoWidth(), TVMIDlet.getVideoHeight());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getVideoWidth()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getVideoHeight()) / 2);
                    if (this.videoView.image != null) {
                        this.videoView.image = ImageScaler.scaleToScreen(this.videoView.image);
                    }
                } else {
                    PlayerControl.setFullScreen(true);
                    this.videoView.videoControl.setDisplaySize(TVMIDlet.getFullVideoWidth(), TVMIDlet.getFullVideoHeight());
                    this.videoView.videoControl.setDisplayLocation(
                            (TVMIDlet.getMainCanvas().width - TVMIDlet.getFullVideoWidth()) / 2,
                            (TVMIDlet.getMainCanvas().height - TVMIDlet.getFullVideoHeight()) / 2);
                    if (this.videoView.image != null) {
                        this.videoView.image = ImageScaler.scaleToScreen(this.videoView.image);
                    }
                }
            } catch (MediaException ignore) {
            }

            // A repaint is requested even when resizing threw MediaException.
            needsRepaint = true;
        }

        try {
            // Only the first open panel in the order right, bottom, left reacts. An invalid key code
            // throws IllegalArgumentException, which is caught so the listeners still run.
            int action = this.getGameAction(keyCode);
            // There is no default branch, so LEFT, RIGHT and other actions reach only the
            // listeners below.
            switch (action) {
                case UP:
                    if (this.rightPanel != null && this.rightPanel.isVisible()) {
                        this.rightPanel.selectPrevious();
                        needsRepaint = true;
                    } else if (this.bottomPanel != null && this.bottomPanel.isVisible()) {
                        this.bottomPanel.selectPrevious();
                        needsRepaint = true;
                    } else if (this.leftPanel != null && this.leftPanel.isVisible()) {
                        this.leftPanel.selectPrevious();
                        needsRepaint = true;
                    }
                    break;
                case DOWN:
                    if (this.rightPanel != null && this.rightPanel.isVisible()) {
                        this.rightPanel.selectNext();
                        needsRepaint = true;
                    } else if (this.bottomPanel != null && this.bottomPanel.isVisible()) {
                        this.bottomPanel.selectNext();
                        needsRepaint = true;
                    } else if (this.leftPanel != null && this.leftPanel.isVisible()) {
                        this.leftPanel.selectNext();
                        needsRepaint = true;
                    }
                    break;
                case FIRE:
                    // FIRE runs the action of the selected item only if that item implements
                    // Playable; index -1 means nothing is selected.
                    if (this.rightPanel != null && this.rightPanel.isVisible()
                            && this.rightPanel.getSelectedIndex() != -1) {
                        // A visible right panel with a selection takes FIRE even when the item is
                        // not Playable, and the bottom and left panels are then not tried.
                        if (this.rightPanel.getItem(this.rightPanel.getSelectedIndex()) instanceof Playable) {
                            Playable item = (Playable) this.rightPanel.getItem(this.rightPanel.getSelectedIndex());
                            // The action's execute() result decides whether a repaint is needed.
                            if (item.getAction() != null && item.getAction().execute()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.bottomPanel != null && this.bottomPanel.isVisible()
                            && this.bottomPanel.getSelectedIndex() != -1) {
                        if (this.bottomPanel.getItem(this.bottomPanel.getSelectedIndex()) instanceof Playable) {
                            Playable item = (Playable) this.bottomPanel.getItem(this.bottomPanel.getSelectedIndex());
                            if (item.getAction() != null && item.getAction().execute()) {
                                needsRepaint = true;
                            }
                        }
                    } else if (this.leftPanel != null && this.leftPanel.isVisible()
                            && this.leftPanel.getSelectedIndex() != -1
                            && this.leftPanel.getItem(this.leftPanel.getSelectedIndex()) instanceof Playable) {
                        Playable item = (Playable) this.leftPanel.getItem(this.leftPanel.getSelectedIndex());
                        if (item.getAction() != null && item.getAction().execute()) {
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
        // keyInput sees every key that got this far, including '#' and the arrow keys already
        // handled above.
        if (this.keyInput != null) {
            // The code is stored on the field before execute() reads it.
            this.keyInput.keyCode = keyCode;
            consumedByListener = this.keyInput.execute();
        }
        // Both side listeners get the key; rightInput still runs when leftInput returns true.
        if (!consumedByListener) {
            if (this.leftInput != null) {
                this.leftInput.setKeyCode(keyCode);
                if (this.leftInput.execute()) needsRepaint = true;
            }
            if (this.rightInput != null) {
                this.rightInput.setKeyCode(keyCode);
                if (this.rightInput.execute()) needsRepaint = true;
            }
        } else {
            // A key consumed by keyInput always forces a repaint.
            needsRepaint = true;
        }

        // Video is hidden while a panel covers it. The status bar flags which panel is open, with
        // at most one set and rightPanel taking precedence.
        if (this.rightPanel != null && this.rightPanel.isVisible()) {
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(false);
            }
            // statusBar must be non-null by now, since every key that reaches this point
            // dereferences it.
            this.statusBar.setRightActive(true);
            this.statusBar.setLeftActive(false);
        } else if (this.bottomPanel != null && this.bottomPanel.isVisible()) {
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(false);
            }
            this.statusBar.setRightActive(false);
            this.statusBar.setLeftActive(true);
        } else {
            // With no right or bottom panel open the video is shown again, even when the left
            // panel is visible.
            if (this.videoView != null && this.videoView.videoControl != null) {
                this.videoView.videoControl.setVisible(true);
            }
            this.statusBar.setRightActive(false);
            this.statusBar.setLeftActive(false);
        }

        // serviceRepaints blocks until the pending paint has finished, so the screen is updated
        // before keyPressed returns.
        if (needsRepaint) {
            this.repaint();
            this.serviceRepaints();
        }
    }

    /**
     * Closes rightPanel and bottomPanel and clears their status flags; leftPanel is left as it is.
     */
    public final void stopMenus() {
        if (this.bottomPanel != null) {
            this.bottomPanel.hide();
        }
        if (this.rightPanel != null) {
            this.rightPanel.hide();
        }
        if (this.statusBar != null) {
            this.statusBar.setRightActive(false);
            this.statusBar.setLeftActive(false);
        }
    }

    /**
     * Index of the frame paint draws next; run() writes it and nothing else shown does.
     */
    private int frameIndex;

    /**
     * run() reads frames.length on every cycle, so the array must be set before the animation
     * starts.
     */
    public Image[] frames;

    /**
     * Cycles frames every 100 ms until animating is cleared elsewhere, e.g. 8 frames give 0.8 s per
     * cycle.
     */
    public final void run() {
        // The loop runs until animating is cleared, so calling run() directly blocks the caller
        // for that long.
        this.animating = true;

        while (this.animating) {
            // animating is rechecked only after a full cycle, so the last round always completes.
            for (int frame = 0; frame < this.frames.length; ++frame) {
                this.frameIndex = frame;

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ignore) {
                }

                // One repaint per frame, after the 100 ms wait, so each index is shown for about
                // that long.
                this.repaint();
            }
        }
    }

    public final void releaseVideo() {
        // The player is closed in any state but CLOSED, whether started, paused, prefetched or
        // realized.
        if (this.videoView != null
                && this.videoView.player.getState() != Player.CLOSED) {
            // Here videoView is cleared only if its player was still open; the assignment at the
            // end clears it in every case.
            this.videoView.player.close();
            this.videoView = null;
        }

        if (this.playback != null) {
            this.playback.stop();
            if (this.playback.getLoader() != null) {
                // A pending loader is cancelled before the queued items' players are closed.
                this.playback.getLoader().cancel();
            }

            // Each queued item's player is closed, but the queue itself is not emptied here.
            for (int i = 0; i < this.playback.getQueue().size(); ++i) {
                MediaItem queued = (MediaItem) this.playback.getQueue().elementAt(i);
                queued.player.close();
            }

            // These steps act on the main canvas obtained through TVMIDlet, clearing its playback
            // and making its menu and status bars visible again.
            TVMIDlet.getMainCanvas().playback = null;
            TVMIDlet.getMainCanvas().menuBar.setVisible(true);
            TVMIDlet.getMainCanvas().statusBar.setVisible(true);
        }

        // These run on every call, so both fields are null afterwards even when nothing was
        // playing.
        this.videoView = null;
        this.playback = null;
    }
}
