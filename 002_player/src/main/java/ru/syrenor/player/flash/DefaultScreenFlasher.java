package ru.syrenor.player.flash;

import ru.syrenor.player.TVMIDlet;

/**
 * Same loop as the other flashers. The backlight flashes for 600 ms every 450 ms while a menu is
 * hidden, until playback is null.
 */
public final class DefaultScreenFlasher implements ImageLoader
{
	public final void run()
	{
		while(TVMIDlet.getMainCanvas().playback!=null)
		{
			// flash while one of the existing menus is hidden
			if((TVMIDlet.getMainCanvas().rightPanel!=null && !TVMIDlet.getMainCanvas().rightPanel.isVisible()) ||
				(TVMIDlet.getMainCanvas().bottomPanel!=null && !TVMIDlet.getMainCanvas().bottomPanel.isVisible()))
			{
				TVMIDlet.getDisplay().flashBacklight(600);
			}
			try {Thread.sleep(450); } catch(InterruptedException ie) {}
		}
	}
}
