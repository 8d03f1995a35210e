package ru.syrenor.player.screens;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;

public final class RefreshScreen
{
    public static void refresh()
    {
        // The video is released before the channel menu is shown and made the left panel.
        TVMIDlet.getMainCanvas().releaseVideo();
        TVMIDlet.getMainCanvas().animating = false;

        TVMIDlet.getChannelMenu().show();

        TVMIDlet.getMainCanvas().subtitle = null;
        TVMIDlet.getMainCanvas().background = ImageCache.getInstance()
                .getImage(0);
        TVMIDlet.getMainCanvas().leftPanel = TVMIDlet.getChannelMenu();

        TVMIDlet.getMainCanvas().menuBar.setLabel(TVMIDlet.getChannelMenu()
                .getTitle());

        TVMIDlet.getMainCanvas().bottomPanel = null;
        // Wraps rightPanel as the previous screen left it, because this method does not reset it.
        TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet
                .getMainCanvas().rightPanel, null, Config.getLeftSoftKey());

        TVMIDlet.getMainCanvas().statusBar.setRightLabel(null);
        TVMIDlet.getMainCanvas().stopMenus();

        TVMIDlet.getMainCanvas().repaint();
        // Forces the queued repaint to be processed before the method returns.
        TVMIDlet.getMainCanvas().serviceRepaints();
    }
}
