/*
 * Stand-in for the device maker's photo library ses_wlt_1.2, behind ToBmp.Wlt. Robolectric runs these methods in
 * place of the native ones (robolectric.properties lists this shadow). The stand-in cannot decode a card's photo:
 * the unlicensed call gives a plain placeholder, and the licensed decoder always refuses.
 */
package com.brilavex.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ToBmp.Wlt;

@Implements(Wlt.class)
public class ShadowWlt {
	private static final int WIDTH = 102;
	private static final int HEIGHT = 126;
	private static final int ROW = (WIDTH * 3 + 3) / 4 * 4;
	private static final int SIZE = 54 + ROW * HEIGHT;

	/** A 102x126 24-bit BMP of one solid colour, 38862 bytes; returns its size. */
	@Implementation
	protected int GetBmpByBuffNoLic(byte[] wlt, byte[] bmp) {
		ByteBuffer out = ByteBuffer.wrap(bmp).order(ByteOrder.LITTLE_ENDIAN);
		out.put((byte) 'B').put((byte) 'M').putInt(SIZE).putInt(0).putInt(54);
		out.putInt(40).putInt(WIDTH).putInt(HEIGHT).putShort((short) 1).putShort((short) 24);
		out.putInt(0).putInt(ROW * HEIGHT).putInt(2835).putInt(2835).putInt(0).putInt(0);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				out.put((byte) 0xE0).put((byte) 0xC8).put((byte) 0x90); // blue, green, red
			}
			out.position(out.position() + ROW - WIDTH * 3);
		}
		return SIZE;
	}

	/** The licensed decoder: the stand-in holds no licence, so it refuses and leaves the buffer as it is. */
	@Implementation
	protected int GetBmpByBuff(byte[] wlt, String authConfig, String authData, byte[] bmp) {
		return -1;
	}
}
