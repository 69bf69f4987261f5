/*
 * Stand-in for the device's native library comminterface_0.1, behind com.brilavex.JniCommApi. Robolectric runs
 * these methods in place of the native ones (robolectric.properties lists this shadow), and they answer from what
 * BackClip says is on the device. Where a native parameter's name differs from what SSFunInterface passes, the
 * facade's meaning is followed: it is the caller. Not the maker's code: written from the project's callers.
 */
package com.brilavex.stub;

import static com.brilavex.stub.BackClip.get;
import static com.brilavex.stub.BackClip.has;
import static com.brilavex.stub.BackClip.hex;
import static com.brilavex.stub.BackClip.put;
import static com.brilavex.stub.BackClip.set;

import com.brilavex.JniCommApi;
import com.brilavex.SSFunInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(JniCommApi.class)
public class ShadowJniCommApi {
	private static final int TIMEOUT = -10010;
	private static final int NO_CONNECTION = -10001;

	// ---- the device ----

	@Implementation
	protected static int OpenDevice(String appPath, String name) {
		return open(name);
	}

	@Implementation
	protected static int OpenDeviceComm(int port, int baud, String appPath, String name) {
		return open(name);
	}

	/** 0 when the device is there and the name is part of its Bluetooth name or is its vid/pid. */
	private static int open(String name) {
		if (!"true".equals(get("device.present"))) {
			return NO_CONNECTION;
		}
		boolean named = get("device.bluetoothName", "").contains(name) || name.equalsIgnoreCase(get("device.vidpid"));
		return named ? 0 : NO_CONNECTION;
	}

	@Implementation
	protected static int CloseDevice() {
		return 0;
	}

	@Implementation
	protected static int SSDEVCloseTransparentTransmission() {
		return 0;
	}

	@Implementation
	protected static int SSDEVSetBlueName(String name) {
		set("device.bluetoothName", name);
		return 0;
	}

	@Implementation
	protected static int SSDEVGetDeviceTypeAndVersion(byte[] type, byte[] software, byte[] hardware, int timeout) {
		put(type, get("device.type"));
		put(software, get("device.softwareVersion"));
		put(hardware, get("device.hardwareVersion"));
		return 0;
	}

	@Implementation
	protected static int SSDEVGetElectronicLabel(byte[] label, int timeout) {
		put(label, get("device.label"));
		return 0;
	}

	@Implementation
	protected static int SSDEVSetCustomerInfo(String info) {
		set("device.serial", info);
		return 0;
	}

	@Implementation
	protected static int SSDEVGetCustomerInfo(byte[] info, int timeout) {
		put(info, get("device.serial"));
		return 0;
	}

	@Implementation
	protected static int setTransmissionMode(byte[] parameters, int len) {
		return 0;
	}

	@Implementation
	protected static int SSSOUNDVoice(int voice) {
		return voice >= 0 && voice <= 10 ? 0 : -17001;
	}

	@Implementation
	protected static int ssLEDUpOrOff(int led, int onOff, int time) {
		return 0;
	}

	@Implementation
	protected static int ssdevbeep(int times, int time) {
		return 0;
	}

	/** Two header bytes (the text's length, high byte first), then the battery text. */
	@Implementation
	protected static int ssgetBatteryInfo(byte[] info) {
		byte[] text = get("device.battery").getBytes(BackClip.GBK);
		info[0] = (byte) (text.length >> 8);
		info[1] = (byte) text.length;
		System.arraycopy(text, 0, info, 2, text.length);
		return 0;
	}

	// ---- the transparent channel: the fingerprint module's packets ----

	@Implementation
	protected static int SendBuf(byte[] buf, int len) {
		receive(buf, len);
		return 0;
	}

	@Implementation
	protected static int SDSSrcvBuf(byte[] out, int len, int timeout) {
		synchronized (BackClip.channel) {
			int n = Math.min(len, BackClip.channel.size());
			for (int i = 0; i < n; i++) {
				out[i] = BackClip.channel.poll();
			}
			return n == 0 ? TIMEOUT : n;
		}
	}

	@Implementation
	protected static int writeAndReadBufFromComm(int channel, int mode, byte[] req, int reqLen, byte[] resp, int timeout) {
		receive(req, reqLen);
		return SDSSrcvBuf(resp, resp.length, timeout);
	}

	@Implementation
	protected static int SSFPWriteAndReadBuf(int type, int len, byte[] req, int reqLen, byte[] resp, int timeout) {
		return writeAndReadBufFromComm(type, len, req, reqLen, resp, timeout);
	}

	@Implementation
	protected static int SSKEYWriteAndReadBuf(int type, int len, byte[] req, int reqLen, byte[] resp, int timeout) {
		return writeAndReadBufFromComm(type, len, req, reqLen, resp, timeout);
	}

	@Implementation
	protected static int SSFPOpenTransparentTransmission(int baud) {
		return 0;
	}

	/**
	 * A module packet is 0x02, four length digits, each payload byte as two nibbles plus 0x30, an XOR check byte the
	 * same way, 0x03. Command 0x0C asks for the feature of the finger on the sensor: the reply's payload is the
	 * return code 00, one more byte, then the feature; with no finger, or for another command, the return code is 01.
	 */
	private static void receive(byte[] packet, int len) {
		boolean feature = len > 6 && packet[0] == 0x02 && nibbles(packet, 5) == 0x0C;
		String finger = get("finger.feature");
		byte[] payload = feature && finger != null ? concat(new byte[] {0, 0}, hex(finger)) : new byte[] {1, 0};
		byte check = 0;
		StringBuilder reply = new StringBuilder().append((char) 0x02);
		String length = String.format("%04X", payload.length);
		for (char digit : length.toCharArray()) {
			reply.append((char) (0x30 + Character.digit(digit, 16)));
		}
		for (byte b : payload) {
			check ^= b;
			reply.append((char) (0x30 + (b >> 4 & 0x0F))).append((char) (0x30 + (b & 0x0F)));
		}
		reply.append((char) (0x30 + (check >> 4 & 0x0F))).append((char) (0x30 + (check & 0x0F))).append((char) 0x03);
		synchronized (BackClip.channel) {
			for (byte b : reply.toString().getBytes(StandardCharsets.ISO_8859_1)) {
				BackClip.channel.add(b);
			}
		}
	}

	private static int nibbles(byte[] packet, int at) {
		return (packet[at] - 0x30) << 4 | (packet[at + 1] - 0x30);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	// ---- the fingerprint module ----

	@Implementation
	protected static int getFpInfo(byte[] info, int timeout) {
		put(info, get("finger.module"));
		return 0;
	}

	/** Samples the finger on the sensor into buffer 1, as a 512-byte template. */
	@Implementation
	protected static int getFpCharWait(int timeout) {
		String finger = get("finger.feature");
		if (finger == null) {
			return -14001;
		}
		BackClip.fingerBuffers.put(1, Arrays.copyOf(hex(finger), 512));
		return 0;
	}

	/** Two length bytes, high first, then the template. */
	@Implementation
	protected static int upFpChar(int buffer, byte[] out, int timeout) {
		byte[] template = BackClip.fingerBuffers.get(buffer);
		if (template == null) {
			return -14003;
		}
		out[0] = (byte) (template.length >> 8);
		out[1] = (byte) template.length;
		System.arraycopy(template, 0, out, 2, template.length);
		return 0;
	}

	@Implementation
	protected static int downFpChar(int buffer, byte[] template, int len, int timeout) {
		BackClip.fingerBuffers.put(buffer, Arrays.copyOf(template, len));
		return 0;
	}

	@Implementation
	protected static int compareFpChar(int timeout) {
		byte[] first = BackClip.fingerBuffers.get(1);
		return first != null && Arrays.equals(first, BackClip.fingerBuffers.get(2)) ? 0 : -14005;
	}

	// ---- the ID card reader ----

	/**
	 * The card's fields in the UTF-16LE layout of the 256-byte text block: a resident card, or a foreign one with 'I'
	 * at byte 248. Returns 0 or 1 (resident without or with fingerprint), 2 or 3 (foreign), -13010 with no card.
	 */
	@Implementation
	protected static int getIdCardInfo(byte[] text, byte[] photo, byte[] finger, int timeout) {
		String kind = get("id.kind");
		if (kind == null) {
			return -13010;
		}
		boolean foreign = kind.equals("foreign");
		if (foreign) {
			field(text, 0, 120, "id.enName");
			field(text, 120, 2, "id.gender");
			field(text, 122, 30, "id.number");
			field(text, 152, 6, "id.country");
			field(text, 158, 30, "id.name");
			field(text, 188, 16, "id.start");
			field(text, 204, 16, "id.end");
			field(text, 220, 16, "id.birthday");
			field(text, 236, 4, "id.version");
			field(text, 240, 8, "id.issue");
			text[248] = 'I';
		} else {
			field(text, 0, 30, "id.name");
			field(text, 30, 2, "id.gender");
			field(text, 32, 4, "id.nation");
			field(text, 36, 16, "id.birthday");
			field(text, 52, 70, "id.address");
			field(text, 122, 36, "id.number");
			field(text, 158, 30, "id.issuer");
			field(text, 188, 16, "id.start");
			field(text, 204, 16, "id.end");
		}
		// the card's compressed photo: the stand-in has none, so any bytes will do
		Arrays.fill(photo, (byte) 'W');
		String fingerprint = get("id.fingerprint");
		if (fingerprint != null) {
			BackClip.copy(hex(fingerprint), finger, finger.length);
		}
		return (foreign ? 2 : 0) + (fingerprint == null ? 0 : 1);
	}

	private static void field(byte[] text, int at, int len, String key) {
		byte[] value = get(key, "").getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(value, 0, text, at, Math.min(len, value.length));
	}

	@Implementation
	protected static int SSIDGetMediaState() {
		return has("id.kind") ? 0 : -13010;
	}

	/** The SAM number "05.01-20230412-3987654321-1725337826" as 2 + 2 + 4 + 4 + 4 little-endian bytes. */
	@Implementation
	protected static int getSAMID(byte[] sam) {
		String[] parts = get("id.sam").split("[.-]");
		int[] widths = {2, 2, 4, 4, 4};
		int at = 0;
		for (int i = 0; i < parts.length; i++) {
			long value = Long.parseLong(parts[i]);
			for (int j = 0; j < widths[i]; j++) {
				sam[at++] = (byte) (value >> (8 * j));
			}
		}
		return 0;
	}

	// ---- the bank card readers ----

	private static String cardKind() {
		return get("card.X");
	}

	/** Readers: 0 contact IC, 1 contactless, 2 stripe; a card's X says which one it is in. */
	private static boolean cardIn(String readers) {
		String kind = cardKind();
		return kind != null && readers.contains("0".equals(kind) || "1".equals(kind) ? kind : "2");
	}

	/** One record per tag that the card has, in the list's order: the tag letter, a 3-digit length, the value. */
	private static String records(String tagList) {
		StringBuilder sb = new StringBuilder();
		for (char tag : tagList.toCharArray()) {
			String value = get("card." + tag);
			if (value != null) {
				sb.append(tag).append(String.format("%03d", value.getBytes(BackClip.GBK).length)).append(value);
			}
		}
		return sb.toString();
	}

	@Implementation
	protected static int SSICCGetBankCardInfo(String readers, String aids, String tagList, byte[] info, int timeout) {
		if (!cardIn(readers)) {
			return TIMEOUT;
		}
		put(info, records(tagList));
		return 0;
	}

	@Implementation
	protected static int SDSSICRTGetICCInfo(int type, String aids, String tagList, byte[] info, int timeout) {
		if (!cardIn(String.valueOf(type))) {
			return -11001;
		}
		put(info, records(tagList));
		return 0;
	}

	/** EMV tags of the transaction data's letters: amount, other amount, currency, date, time, type. */
	private static final String[][] TRANSACTION_TAGS = {
			{"P", "9F02"}, {"Q", "9F03"}, {"R", "5F2A"}, {"S", "9A"}, {"U", "9F21"}, {"T", "9C"}};

	/** The 55 field as hex TLV text: the card's own data, then the transaction's. */
	private static String field55(String transaction) {
		StringBuilder sb = new StringBuilder(get("card.icc", ""));
		Map<String, String> values = new HashMap<>();
		for (int at = 0; at + 4 <= transaction.length(); ) {
			int len = Integer.parseInt(transaction.substring(at + 1, at + 4));
			values.put(transaction.substring(at, at + 1), transaction.substring(at + 4, at + 4 + len));
			at += 4 + len;
		}
		for (String[] tag : TRANSACTION_TAGS) {
			String value = values.get(tag[0]);
			if (value != null && !value.isEmpty()) {
				sb.append(tag[1]).append(String.format("%02X", value.length() / 2)).append(value);
			}
		}
		return sb.toString();
	}

	@Implementation
	protected static int SDSSICRTGetARQC(int type, String transaction, String aids, byte[] arqc, byte[] appData, int timeout) {
		if (!cardIn(String.valueOf(type))) {
			return -11001;
		}
		put(arqc, field55(transaction));
		return 0;
	}

	/** The card takes the issuer's answer: it gives its script result and a TC (cryptogram type 40). */
	@Implementation
	protected static int SDSSICRTARPCExeScript(int type, String transaction, String arpc, String appData,
			byte[] scriptResult, byte[] tc, int timeout) {
		if (!cardIn(String.valueOf(type))) {
			return -11001;
		}
		if (arpc == null || arpc.isEmpty()) {
			return -3;
		}
		put(scriptResult, get("card.scriptResult", ""));
		put(tc, "9F270140" + field55(transaction));
		return 0;
	}

	@Implementation
	protected static int SDSSICRTVerifyScript(int type, String transaction, String script, String appData,
			byte[] scriptResult, byte[] tc, int timeout) {
		return SDSSICRTARPCExeScript(type, transaction, script, appData, scriptResult, tc, timeout);
	}

	@Implementation
	protected static int SDSSICRTGetTrDetail(int type, String aids, byte[] detail, int timeout) {
		return log(type, "card.transactions", detail);
	}

	@Implementation
	protected static int SDSSICRTGetLoadDetail(int type, String aids, byte[] detail, int timeout) {
		return log(type, "card.loads", detail);
	}

	private static int log(int type, String key, byte[] detail) {
		if (!cardIn(String.valueOf(type))) {
			return -11001;
		}
		put(detail, get(key, ""));
		return 0;
	}

	@Implementation
	protected static int SSICCGetMediaState(int type) {
		boolean here = String.valueOf(type).equals(cardKind());
		if (type == 0) {
			return !here ? 11001 : BackClip.iccPowered ? 11003 : 11002;
		}
		return here && BackClip.iccPowered ? 11005 : 11004;
	}

	/** Writes the ATR and returns its length. */
	@Implementation
	protected static int SSICCPowerOn(int type, byte[] atr, int timeout) {
		if (!String.valueOf(type).equals(cardKind())) {
			return -11001;
		}
		BackClip.iccPowered = true;
		return BackClip.copy(hex(get("card.atr")), atr, atr.length);
	}

	@Implementation
	protected static int SSICCPowerOff(int type) {
		BackClip.iccPowered = false;
		return 0;
	}

	/** The card's answer to the command (6D00 for one it does not know); returns the answer's length. */
	@Implementation
	protected static int SSICCApdu(int type, byte[] send, int sendLen, byte[] recv, int recvLen) {
		if (!BackClip.iccPowered) {
			return -11003;
		}
		String answer = get("card.apdu." + SSFunInterface.bytesToHexString(send, sendLen), "6D00");
		return BackClip.copy(hex(answer), recv, recv.length);
	}

	// ---- the magnetic stripe reader; tracks is a mask: 1 track 1, 2 track 2, 4 track 3 ----

	@Implementation
	protected static int MCRead(int tracks, byte[] track2, byte[] track3, int timeout) {
		return readTracks(tracks, null, track2, track3);
	}

	@Implementation
	protected static int SSMCQuery(int tracks, byte[] track1, byte[] track2, byte[] track3, int timeout) {
		return readTracks(tracks, track1, track2, track3);
	}

	private static int readTracks(int tracks, byte[]... buffers) {
		if (!has("card.K")) {
			return -12003;
		}
		for (int i = 0; i < 3; i++) {
			if (buffers[i] != null && (tracks & (1 << i)) != 0) {
				put(buffers[i], get("card." + "LKM".charAt(i), ""));
			}
		}
		return 0;
	}

	@Implementation
	protected static int MCWrite(int tracks, String track2, String track3, int timeout) {
		if (cardKind() == null) {
			return -12003;
		}
		if ((tracks & 2) != 0) {
			set("card.K", track2);
		}
		if ((tracks & 4) != 0) {
			set("card.M", track3);
		}
		return 0;
	}

	@Implementation
	protected static int SSMCStartRead() {
		return 0;
	}

	@Implementation
	protected static int SSMCStopRead() {
		return 0;
	}

	// ---- the PIN pad ----

	@Implementation
	protected static int KEYPowerOn() {
		return 0;
	}

	@Implementation
	protected static int KEYPowerOff() {
		return 0;
	}

	@Implementation
	protected static int SSKEYSetPin(int minLen, int maxLen, int autoEnd, int timeout) {
		return 0;
	}

	@Implementation
	protected static int SSKEYOpenTransparentTransmission() {
		return 0;
	}

	/** The keys pressed, in plain text. */
	@Implementation
	protected static int KEYGetPin(byte[] keys, int timeout) {
		return plain("pin.keys", keys);
	}

	/** The PIN typed, in plain text. */
	@Implementation
	protected static int SSKEYGetPin(int limit, byte[] pin, int timeout) {
		return plain("pin.typed", pin);
	}

	private static int plain(String key, byte[] out) {
		if (!has(key)) {
			return -15001;
		}
		put(out, get(key));
		return 0;
	}

	@Implementation
	protected static int SSKEYDownloadMasterKeyAndReturnCheckData(int index, int algorithm, String key, int len,
			byte[] check, int timeout) {
		return loadKey("pin.masterKey", -15002, algorithm, key, check);
	}

	@Implementation
	protected static int SSKEYDownloadWorkKeyAndReturnCheckData(int index, int algorithm, String key, int len,
			byte[] check, int timeout) {
		return loadKey("pin.workKey", -15003, algorithm, key, check);
	}

	/** Stores the key and writes its check value: the first 4 bytes of the key encrypting zeros, as hex. */
	private static int loadKey(String name, int refused, int algorithm, String key, byte[] check) {
		byte[] zeros = new byte[BackClip.blockSize(algorithm)];
		byte[] value = key.matches("([0-9A-Fa-f]{2})+") ? BackClip.encrypt(algorithm, hex(key), zeros) : null;
		if (value == null) {
			return refused;
		}
		set(name, key);
		set(name + "Algorithm", String.valueOf(algorithm));
		put(check, SSFunInterface.bytesToHexString(value, 4));
		return 0;
	}

	/** Keeps the 12 digits before the check digit. */
	@Implementation
	protected static int SSKEYSetAccountnumber(String account, int len, int timeout) {
		if (account == null || !account.matches("\\d{13,}")) {
			return -15004;
		}
		set("pin.account", account.substring(account.length() - 13, account.length() - 1));
		return 0;
	}

	/**
	 * Two length bytes, then the ANSI X9.8 PIN block of the typed PIN and the account, encrypted under the work key;
	 * returns the length read.
	 */
	@Implementation
	protected static int SSKEYGetPinEncrypt(byte[] out, int timeout) {
		String pin = get("pin.typed");
		String key = get("pin.workKey");
		if (pin == null || key == null) {
			return -15005;
		}
		if (pin.length() < 6) {
			return -15006;
		}
		int algorithm = Integer.parseInt(get("pin.workKeyAlgorithm", "0"));
		int digits = 2 * BackClip.blockSize(algorithm);
		StringBuilder pinField = new StringBuilder(String.format("0%X", pin.length())).append(pin);
		while (pinField.length() < digits) {
			pinField.append('F');
		}
		StringBuilder panField = new StringBuilder(get("pin.account", "000000000000"));
		while (panField.length() < digits) {
			panField.insert(0, '0');
		}
		byte[] block = hex(pinField.toString());
		byte[] pan = hex(panField.toString());
		for (int i = 0; i < block.length; i++) {
			block[i] ^= pan[i];
		}
		byte[] encrypted = BackClip.encrypt(algorithm, hex(key), block);
		out[0] = 0;
		out[1] = (byte) encrypted.length;
		System.arraycopy(encrypted, 0, out, 2, encrypted.length);
		return 2 + encrypted.length;
	}

	// ---- the signature pad and the LCD ----

	@Implementation
	protected static int startHWScreen(int x, int y, int rgp, String message, int timeout) {
		return 0;
	}

	@Implementation
	protected static int rcvHWScreenData(byte[] out, int timeout) {
		return rcvHWScreenDataAll(out, out.length, timeout);
	}

	/** The drawn signature's bytes; returns their count. */
	@Implementation
	protected static int rcvHWScreenDataAll(byte[] out, int len, int timeout) {
		String signature = get("sign.data");
		return signature == null ? -16001 : BackClip.copy(hex(signature), out, len);
	}

	@Implementation
	protected static int closeHWScreen() {
		return 0;
	}

	@Implementation
	protected static int startDisplayScreen(int x, int y, int rgp, String message, int timeout) {
		return 0;
	}

	@Implementation
	protected static int closeDisplayScreen() {
		return 0;
	}

	// ---- the household-register card ----

	@Implementation
	protected static int SSWSBOpenDevice() {
		return 0;
	}

	@Implementation
	protected static int SSWSBCloseDevice(int slot, byte[] error) {
		return 0;
	}

	/** The ATR as text and its length. */
	@Implementation
	protected static int SSWSBPowerOn(int slot, int type, byte[] atr, int[] atrLen, byte[] error) {
		if (!has("wsb.atr")) {
			put(error, "无卡");
			return -1;
		}
		atrLen[0] = put(atr, get("wsb.atr"));
		return 0;
	}

	@Implementation
	protected static int SSWSBPowerOff(int slot, int type, byte[] error) {
		return 0;
	}

	@Implementation
	protected static int SSWSBRDDF1EF05(int slot, byte[] f1, byte[] f2, byte[] f3, byte[] f4, byte[] f5, byte[] f6,
			byte[] f7, byte[] f8, byte[] f9, byte[] f10, byte[] error) {
		return fields("wsb.DF1EF05.", error, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10);
	}

	@Implementation
	protected static int SSWSBRDDF1EF06(int slot, byte[] f1, byte[] f2, byte[] f3, byte[] f4, byte[] f5, byte[] error) {
		return fields("wsb.DF1EF06.", error, f1, f2, f3, f4, f5);
	}

	@Implementation
	protected static int SSWSBRDF01EF05(int slot, byte[] f1, byte[] f2, byte[] f3, byte[] f4, byte[] error) {
		return fields("wsb.DF01EF05.", error, f1, f2, f3, f4);
	}

	private static int fields(String file, byte[] error, byte[]... fields) {
		if (!has("wsb.atr")) {
			put(error, "无卡");
			return -1;
		}
		for (int i = 0; i < fields.length; i++) {
			put(fields[i], get(file + (i + 1), ""));
		}
		return 0;
	}

	// ---- the M1 card: 4 blocks a sector, one key a sector ----

	@Implementation
	protected static int SSM1PowerOn(byte[] uid, int timeout) {
		if (!has("m1.uid")) {
			return -1;
		}
		BackClip.copy(hex(get("m1.uid")), uid, uid.length);
		return 0;
	}

	@Implementation
	protected static int SSM1AuthenticateKey(int keyType, int block, byte[] key, byte[] uid, int timeout) {
		String sectorKey = get("m1.key." + block / 4);
		boolean match = sectorKey != null && sectorKey.equalsIgnoreCase(SSFunInterface.bytesToHexString(key, 6));
		BackClip.m1Sector = match ? block / 4 : -1;
		return match ? 0 : -1;
	}

	@Implementation
	protected static int SSM1ReadBlock(int block, byte[] data, int timeout) {
		if (block / 4 != BackClip.m1Sector) {
			return -1;
		}
		BackClip.copy(hex(get("m1.block." + block, "00000000000000000000000000000000")), data, 16);
		return 0;
	}

	@Implementation
	protected static int SSM1WriteBlock(int block, byte[] data, int timeout) {
		if (block / 4 != BackClip.m1Sector) {
			return -1;
		}
		set("m1.block." + block, SSFunInterface.bytesToHexString(data, 16));
		return 0;
	}
}
