/*
 * Part of the stand-in for the TV service (written from the client's requests): the media it
 * serves. A clip is a minimal ISO-BMFF 3GP file, an "ftyp" box (major brand "3gp4") followed by a
 * "moov" box holding one "mvhd" box, version 0, timescale 1000, whose duration is the play time in
 * milliseconds. A frame is a small JPEG made with javax.imageio.
 */
package tvservice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class MediaFiles {

	static final int TIMESCALE = 1000;

	static final int FRAME_WIDTH = 96;

	static final int FRAME_HEIGHT = 72;

	private MediaFiles() {
	}

	/** A 3GP file that plays for the given number of milliseconds. */
	static byte[] clip(int millis) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// ftyp: size, type, major brand, minor version, compatible brands
			out.writeInt(24);
			out.writeBytes("ftyp");
			out.writeBytes("3gp4");
			out.writeInt(0x200);
			out.writeBytes("3gp4");
			out.writeBytes("isom");
			// moov: size, type, then the 108-byte mvhd
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version 0, flags
			out.writeInt(0); // creation time
			out.writeInt(0); // modification time
			out.writeInt(TIMESCALE);
			out.writeInt(millis * (TIMESCALE / 1000));
			out.writeInt(0x00010000); // rate 1.0
			out.writeShort(0x0100); // volume 1.0
			out.write(new byte[10]); // reserved
			int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
			for (int i = 0; i < matrix.length; i++) {
				out.writeInt(matrix[i]);
			}
			out.write(new byte[24]); // pre-defined
			out.writeInt(1); // next track id
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A frame for the channel at the given index: a colour of its own, with index + 1 white bars
	 * along the bottom.
	 */
	static byte[] frame(int index) throws IOException {
		BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((index * 0.29f) % 1f, 0.7f, 0.75f));
		g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
		g.setColor(Color.WHITE);
		for (int i = 0; i <= index; i++) {
			g.fillRect(6 + i * 10, FRAME_HEIGHT - 20, 6, 14);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, "jpg", out)) {
			throw new IOException("no JPEG writer");
		}
		return out.toByteArray();
	}
}
