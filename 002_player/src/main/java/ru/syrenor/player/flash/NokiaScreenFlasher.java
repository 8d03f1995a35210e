package ru.syrenor.player.flash;

import ru.syrenor.player.TVMIDlet;

/**
 * Runs until the main canvas's playback becomes null. The 600 ms flash outlasts the 450 ms sleep,
 * so the backlight stays lit while the condition holds.
 */
public final class NokiaScreenFlasher implements ImageLoader {
    public final void run() {
        while (TVMIDlet.getMainCanvas().playback != null) {
            // flash while one of the existing menus is hidden
            if (TVMIDlet.getMainCanvas().rightPanel != null && !TVMIDlet.getMainCanvas().rightPanel.isVisible() || TVMIDlet.getMainCanvas().bottomPanel != null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible()) {
                TVMIDlet.getDisplay().flashBacklight(600);
            }
            try {
                Thread.sleep(450L);
            }
            catch (InterruptedException ex) {}
        }
    }
}
