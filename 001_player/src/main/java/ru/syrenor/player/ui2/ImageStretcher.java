/*
 * Scales an image to the target screen size by nearest-neighbour sampling in two passes. Columns
 * are copied into an intermediate image of the new width and the original height, then its rows
 * are copied into the final image. The target size is the display matrix when the display type
 * equals 5, otherwise the alternate or the normal screen size.
 */
package ru.syrenor.player.ui2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.view.state.ViewState;

public final class ImageStretcher {
	
	public static Image stretchToScreen(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		final int nw, nh;
		if (TVMIDlet.getDisplayType().intValue() == 5) 
		{
			nw = TVMIDlet.getDisplayMatrix().width;
			nh = TVMIDlet.getDisplayMatrix().height;
		} else if (ViewState.isAlternateSize()) 
		{
			nw = TVMIDlet.getAlternateScreenWidth();
			nh = TVMIDlet.getAlternateScreenHeight();
		} else 
		{
			nw = TVMIDlet.getScreenWidth();
			nh = TVMIDlet.getScreenHeight();
		}
		// Stretch horizontally first, then vertically, stepping in 16.16 fixed point
		Image ni = Image.createImage(nw, h);
		
		Graphics g = ni.getGraphics();
		// Source pixels per target pixel in 16.16 fixed point, starting half a step in; for w=100
		// and nw=200, target columns 0, 1 and 2 sample source columns 0, 0 and 1.
		int xRatio = ((w << 16) / nw);
		int xCount = xRatio >> 1;
		for (int i = 0; i < nw; i++)
		{
			g.setClip(i, 0, 1, h);
			g.drawImage(image, i - (xCount >> 16), 0, Graphics.TOP | Graphics.LEFT);
			xCount += xRatio;
		}
		
		Image ni2 = Image.createImage(nw, nh);
		g = ni2.getGraphics();
		int yRatio = ((h << 16) / nh);
		int yCount = yRatio >> 1;
		for (int i = 0; i < nh; i++)
		{
			g.setClip(0, i, nw, 1);
			g.drawImage(ni, 0, i - (yCount >> 16), Graphics.TOP | Graphics.LEFT);
			yCount += yRatio;
		}
		
		return ni2;
		
	}

}
