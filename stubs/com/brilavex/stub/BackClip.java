/*
 * Stand-in for the back clip itself, the card-reader device that the native library talks to: what is on it (its
 * serial number and label, the cards on its readers, the finger on its sensor, the PIN typed on its pad ...) and what
 * callers have stored on it since. It reads what is on it from stubs/device.properties, or from the file that the
 * system property device.properties names; tests place another card, finger or PIN through set().
 * Not the maker's code: a plain stand-in written from the project's callers.
 */
package com.brilavex.stub;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BackClip {
	private static final Properties facts = new Properties();
	/** The fingerprint module's template buffers, 512 bytes each, by number. */
	static final Map<Integer, byte[]> fingerBuffers = new HashMap<>();
	/** Bytes the device has queued on its transparent channel, for SDSSrcvBuf. */
	static final ArrayDeque<Byte> channel = new ArrayDeque<>();
	/** Packets the device has queued on its USB IN endpoint. */
	static final ArrayDeque<byte[]> usbPackets = new ArrayDeque<>();
	static boolean iccPowered;
	static int m1Sector = -1;

	static {
		load();
	}

	/** Puts the device back to what its file says, with nothing stored or queued since. */
	public static synchronized void load() {
		String path = System.getProperty("device.properties", "stubs/device.properties");
		facts.clear();
		try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			facts.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in device cannot read " + path, e);
		}
		fingerBuffers.clear();
		channel.clear();
		usbPackets.clear();
		iccPowered = false;
		m1Sector = -1;
	}

	/** Places one fact on the device; null takes it away. */
	public static synchronized void set(String key, String value) {
		if (value == null) {
			facts.remove(key);
		} else {
			facts.setProperty(key, value);
		}
	}

	public static synchronized String get(String key) {
		return facts.getProperty(key);
	}

	static String get(String key, String fallback) {
		String value = get(key);
		return value == null ? fallback : value;
	}

	static boolean has(String key) {
		return get(key) != null;
	}

	static final Charset GBK = Charset.forName("GBK");

	/** Writes the text as GBK into the caller's buffer, as far as it holds; returns the count written. */
	static int put(byte[] buf, String text) {
		return copy(text.getBytes(GBK), buf, buf.length);
	}

	static int copy(byte[] from, byte[] to, int max) {
		int n = Math.min(from.length, Math.min(max, to.length));
		System.arraycopy(from, 0, to, 0, n);
		return n;
	}

	static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * One block encrypted under the key: algorithm 0 is the DES family (8, 16 or 24 byte key), 4 is SM4 (16 bytes).
	 * Null for a key that the algorithm cannot take.
	 */
	static byte[] encrypt(int algorithm, byte[] key, byte[] block) {
		BlockCipher engine;
		if (algorithm == 4) {
			engine = new SM4Engine();
		} else if (algorithm == 0) {
			engine = key.length == 8 ? new DESEngine() : new DESedeEngine();
		} else {
			return null;
		}
		try {
			engine.init(true, new KeyParameter(key));
		} catch (IllegalArgumentException e) {
			return null;
		}
		byte[] out = new byte[engine.getBlockSize()];
		engine.processBlock(block, 0, out, 0);
		return out;
	}

	static int blockSize(int algorithm) {
		return algorithm == 4 ? 16 : 8;
	}
}
