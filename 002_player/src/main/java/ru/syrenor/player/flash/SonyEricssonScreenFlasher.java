package ru.syrenor.player.flash;

import ru.syrenor.player.TVMIDlet;

/**
 * Same loop as the Nokia flasher. Playback is checked every 450 ms, and each 600 ms flash
 * overlaps the next check.
 */
public final class SonyEricssonScreenFlasher implements ImageLoader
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
			// An interrupt is ignored, so only a null playback ends the thread.
			try { Thread.sleep(450); } catch(InterruptedException ie1){}
		}
	}
}
