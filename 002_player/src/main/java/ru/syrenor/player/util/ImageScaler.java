package ru.syrenor.player.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.device.player.PlayerControl;

/**
 * Nearest-neighbour image scaler.
 * 
 */
public final class ImageScaler {

	//== API. ===================================================================
    /**
     * Scales image to the target size chosen from the current player mode.
     * @param image original source image.
     * @return new scaled image.
     */
    public static Image scaleToScreen(Image image) {
        int sourceW = image.getWidth();
        int sourceH = image.getHeight();
        int targetW;
        int targetH;
        // Selection id 5 scales to the whole canvas; other ids take sizes depending on full-screen
        // mode.
        if ( TVMIDlet.getSelectedId().intValue() == 5 ) { // whole canvas size
        	targetW = TVMIDlet.getMainCanvas().width;
        	targetH = TVMIDlet.getMainCanvas().height;
        } else {
        	if ( PlayerControl.isFullScreen() ) {
        		targetW = TVMIDlet.getFullVideoWidth() ;
                targetH = TVMIDlet.getFullVideoHeight();
        	} else {
        		targetW = TVMIDlet.getVideoWidth();
        		targetH = TVMIDlet.getVideoHeight();
        	}
        }
        Image tmpImg;
        Graphics g;
        // Scale along the x axis.
        tmpImg = Image.createImage(targetW, sourceH);
        g = tmpImg.getGraphics();
        // 16.16 fixed-point step in source pixels per target pixel, e.g. 176 to 240 gives
        // 65536*176/240 = 48059. The sum starts at half a step so each target pixel samples the
        // source column nearest its centre. A target of zero divides by zero, and source sizes of
        // 32768 or more overflow the product.
        int xF = 65536 * sourceW / targetW;
        for (int x = 0, sum = xF / 2; x < targetW; x++) {
            // The one-pixel clip plus drawing offset by (sum >> 16) copies exactly that source
            // column to x.
            g.setClip(x, 0, 1, sourceH);
            g.drawImage(image, x - (sum >> 16), 0, Graphics.LEFT | Graphics.TOP);
            sum += xF;
        }
        image = tmpImg;
        
        // Scale along the y axis.
        tmpImg = Image.createImage(targetW, targetH);
        g = tmpImg.getGraphics();
        // Same step for rows, applied to the image already scaled along x.
        int yF = 65536 * sourceH / targetH;
        for (int y = 0, sum = yF / 2; y < targetH; y++) {
            g.setClip(0, y, targetW, 1);
            g.drawImage(image, 0, y - (sum >> 16), Graphics.LEFT | Graphics.TOP);
            sum += yF;
        }
        
        return tmpImg;
    }
}
