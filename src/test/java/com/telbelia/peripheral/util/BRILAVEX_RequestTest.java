/*
 * Builds BRILAVEX_Request frames and checks their bytes: a six-byte header, a four-byte big-endian
 * LEN, the two-byte command, any data, then a big-endian CRC over LEN through the data. Hex-text
 * and int commands must give identical frames.
 */
package com.telbelia.peripheral.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class BRILAVEX_RequestTest {

	/** CRC-16 CCITT (polynomial 0x1021, start 0), bit by bit. */
	private static int crc(byte[] frame, int from, int to) {
		int crc = 0;
		for (int i = from; i < to; i++) {
			crc ^= (frame[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		// Shifts carry bits past 16, but only bit 15 is tested each round, so masking once at the
		// end gives the 16-bit result.
		return crc & 0xFFFF;
	}

	@Test
	public void hexCommandGivesTheFrameOfTheIntCommand() {
		byte[] frame = new BRILAVEX_Request("A001").toByteArray();
		assertArrayEquals(new BRILAVEX_Request(0xA001).toByteArray(), frame);
		assertArrayEquals(new byte[] {0x53, 0x44, 0x73, 0x45, 0x73, 0, 0, 0, 0, 4, (byte) 0xA0, 0x01},
				Arrays.copyOf(frame, 12));
		// LEN 4 counts the command's 2 bytes and the CRC's 2; the CRC covers bytes 6 to 11.
		assertEquals(crc(frame, 6, 12), (frame[12] & 0xFF) << 8 | (frame[13] & 0xFF));
	}

	@Test
	public void dataGoesBetweenCommandAndCrc() {
		byte[] data = {0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, (byte) 0xFF};
		byte[] frame = new BRILAVEX_Request(0x1234, data).toByteArray();
		// 6 header + 4 LEN + 2 command + 10 data + 2 CRC = 24.
		assertEquals(24, frame.length);
		// LEN counts CMD, DATA and CRC
		assertArrayEquals(new byte[] {0, 0, 0, 14, 0x12, 0x34}, Arrays.copyOfRange(frame, 6, 12));
		assertArrayEquals(data, Arrays.copyOfRange(frame, 12, 22));
		assertEquals(crc(frame, 6, 22), (frame[22] & 0xFF) << 8 | (frame[23] & 0xFF));
		assertArrayEquals(frame, new BRILAVEX_Request("1234", data).toByteArray());
		// a range past the data's end leaves the request without data
		assertEquals(14, new BRILAVEX_Request("1234", data, 8, 5).toByteArray().length);
	}
}
