/*
 * Exercises the static calls of SSFunInterface with the device opened by name before each test.
 * The tests check return codes, the text written into caller buffers and the String arrays
 * returned. Most tests check a good read first, then change a BackClip value to force a failure
 * and check the negative code. text() decodes buffers as GBK and trims them, so the unused tail of
 * an oversized buffer does not count. One fingerprint command serves the raw channel and the
 * fingerprint and PIN-pad pass-throughs.
 */
package com.brilavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilavex.stub.BackClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.Arrays;

/** The static facade's jobs, each after opening the device as an app does. */
@RunWith(RobolectricTestRunner.class)
public class SSFunInterfaceTest {
	private static final Charset GBK = Charset.forName("GBK");
	private final Context context = RuntimeEnvironment.getApplication();
	/** The fingerprint module's feature command, as FingerWrThread sends it. */
	private static final byte[] FEATURE_COMMAND = {0x02, 0x30, 0x30, 0x30, 0x34, 0x30, 0x3c, 0x30, 0x30, 0x30, 0x30,
			0x30, 0x30, 0x30, 0x38, 0x03};

	@Before
	public void openDevice() {
		BackClip.load();
		// Every test starts from freshly loaded values and a device opened under the name SS.
		assertEquals(0, SSFunInterface.SS_OpenDevice("SS"));
	}

	private static String text(byte[] buf) {
		// trim also drops the zero bytes left after the text in a larger buffer, since NUL sorts
		// below the space character.
		return new String(buf, GBK).trim();
	}

	@Test
	public void openAndClose() {
		// Opening again while already open still returns 0.
		assertEquals(0, SSFunInterface.OpenDevice(context, "SS"));
		assertEquals(0, SSFunInterface.OpenDevice(context, 0, 115200, "SS"));
		assertEquals(0, SSFunInterface.SS_OpenDevice(0, 115200, "261A0012"));
		assertEquals(0, SSFunInterface.CloseDevice());
		// another vid/pid: the default open fails, and the given name decides
		BackClip.set("device.vidpid", "1A860001");
		// With the vid/pid changed, a matching Bluetooth name still opens while OTHER fails.
		assertEquals(0, SSFunInterface.OpenDevice(context, "SS-BT"));
		assertTrue(SSFunInterface.OpenDevice(context, "OTHER") < 0);
		// The open that names 261A0012 now fails, because that no longer matches the changed
		// vid/pid.
		assertTrue(SSFunInterface.SS_OpenDevice(0, 115200, "261A0012") < 0);
		BackClip.set("device.present", "false");
		// With the device absent, every open form returns a negative code.
		assertTrue(SSFunInterface.SS_OpenDevice("SS") < 0);
		assertTrue(SSFunInterface.OpenDevice(context, 0, 115200, "SS") < 0);
	}

	@Test
	public void deviceInformation() {
		// Element 0 of each returned array is the return code as text, and the fields follow.
		assertArrayEquals(new String[] {"0", "SS628", "V2.1.5", "HW1.3"},
				SSFunInterface.SS_DEV_GetDeviceTypeAndVersion(5));
		assertArrayEquals(new String[] {"0", "SS-628-BT-20260801-A1-3"}, SSFunInterface.SS_DEV_GetElectronicLabel(5));
		// Changing only the label turns the type from 0 into 1, so the type is taken from the
		// label.
		assertEquals(0, SSFunInterface.SS_DEV_GetDevType());
		BackClip.set("device.label", "SS-628K-BT-20260801-A1-3");
		assertEquals(1, SSFunInterface.SS_DEV_GetDevType());

		// Customer info round-trips, including non-ASCII characters.
		assertEquals(0, SSFunInterface.SS_DEV_SetCustomerInfo("客户0042"));
		assertArrayEquals(new String[] {"0", "客户0042"}, SSFunInterface.SS_DEV_GetCustomerInfo(5));

		// After the Bluetooth name is renamed to KIOSK-7, opening by KIOSK succeeds and opening by
		// SS-BT no longer does.
		assertEquals(0, SSFunInterface.SS_DEV_SetBlueName("KIOSK-7"));
		assertEquals(0, SSFunInterface.SS_OpenDevice("KIOSK"));
		assertTrue(SSFunInterface.SS_OpenDevice("SS-BT") < 0);
		// 13 is the byte length of the command passed.
		assertEquals(0, SSFunInterface.SS_DEV_SetTransmissionMode("AT+VW_MTU 100".getBytes(), 13));
	}

	@Test
	public void prompts() {
		assertEquals(0, SSFunInterface.SS_DEV_Beep(1, 10));
		assertEquals(0, SSFunInterface.SS_SOUND_Beep(2, 3));
		assertEquals(0, SSFunInterface.SS_SOUND_Voice(10));
		// Voice 10 plays, while 11 is refused with -17001.
		assertEquals(-17001, SSFunInterface.SS_SOUND_Voice(11));
		assertEquals(0, SSFunInterface.SS_LED_UpOrOff(1, 1, 5));
		byte[] battery = new byte[9];
		// Worked count: 85%,4.05V is exactly nine characters, so it fills the nine-byte buffer.
		assertEquals(0, SSFunInterface.ss_getBatteryInfo(battery));
		assertEquals("85%,4.05V", text(battery));
	}

	@Test
	public void rawChannelCarriesTheModulesPackets() {
		// Sending and receiving are separate calls here. The reply is read from the same stream in
		// two pieces.
		assertEquals(0, SSFunInterface.SS_DEV_SendBuf(FEATURE_COMMAND, FEATURE_COMMAND.length));
		byte[] head = new byte[5];
		// Exactly the five bytes asked for come back, and the rest stays in the stream for the
		// next read.
		assertEquals(5, SSFunInterface.SDSS_rcvBuf(head, 5, 5));
		// 0x02, then 18 payload bytes: return code, one more byte, the 16-byte feature
		assertArrayEquals(new byte[] {0x02, 0x30, 0x30, 0x31, 0x32}, head);
		byte[] rest = new byte[64];
		// The 2 * 19 + 1 = 39 bytes that remain end at index 38 with 0x03.
		assertEquals(2 * 19 + 1, SSFunInterface.SS_DEV_RcvBuf(rest, 64, 5));
		assertEquals(0x03, rest[38]);
		// With the stream drained, a further read returns a negative code.
		assertTrue(SSFunInterface.SDSS_rcvBuf(rest, 5, 1) < 0);

		byte[] reply = new byte[128];
		// The combined call sends and reads in one step and returns the whole reply: 5 + 39 = 44
		// bytes.
		assertEquals(5 + 2 * 19 + 1, SSFunInterface.SS_DEV_WriteAndReadBufFromComm(0, 0, FEATURE_COMMAND,
				FEATURE_COMMAND.length, reply, 5));
		assertEquals(0, SSFunInterface.SS_DEV_CloseTransparentTransmission());
	}

	@Test
	public void bankCardAndEmv() {
		byte[] info = new byte[512];
		// The letters AJX select which records are written back. Each record is a tag letter, a
		// three-digit length and that many characters, for example A, then 019, then the 19-digit
		// number.
		assertEquals(0, SSFunInterface.SS_ICC_GetBankCardInfo("012", "", "AJX", info, 5));
		String records = text(info);
		assertEquals("A0196222021234567890128J00201X0010", records);
		// getTagValue finds J002 and returns its two characters, 01.
		assertEquals("01", SSFunInterface.getTagValue("J", records));
		info = new byte[512];
		assertEquals(0, SSFunInterface.SS_ICC_GetICCInfo(0, "", "Y", info, 5));
		// The same layout applies here: Y, then 016, then 16 characters.
		assertEquals("Y016A000000333010101", text(info));

		// The transaction fields use the same tag, length, value layout, for example P, then 012,
		// then 000000000100.
		String transaction = "P012000000000100Q012000000000000R0040156S006261212U006101500T00200W000";
		byte[] arqc = new byte[512];
		assertEquals(0, SSFunInterface.SS_ICC_GetARQC(0, transaction, "", arqc, new byte[512]));
		// The ARQC text ends with tags built from those fields. For example, P's 000000000100
		// becomes 9F02 06 000000000100 and R's 0156 becomes 5F2A 02 0156.
		assertTrue(text(arqc).endsWith("9F02060000000001009F03060000000000005F2A0201569A032612129F21031015009C0100"));

		byte[] script = new byte[256];
		byte[] tc = new byte[512];
		// The script result and the TC come back in separate buffers.
		assertEquals(0, SSFunInterface.SS_ICC_ARPCExeScript(0, transaction, "91083030", "", script, tc));
		assertEquals("DF310500000000", text(script));
		assertTrue(text(tc).startsWith("9F270140"));
		assertEquals(0, SSFunInterface.SS_ICC_VerifyScript(0, transaction, "86098424", "", script, tc, 5));
		// SDSS_ICRT_ARPCExeScript with empty issuer data returns -3.
		assertEquals(-3, SSFunInterface.SDSS_ICRT_ARPCExeScript(0, transaction, "", "", script, tc));

		byte[] log = new byte[256];
		assertEquals(0, SSFunInterface.SS_ICC_GetTrDetail(0, "", log));
		// The transaction and load logs come back exactly as the card.transactions and card.loads
		// values hold them.
		assertEquals(BackClip.get("card.transactions"), text(log));
		assertEquals(0, SSFunInterface.SS_ICC_GetLoadDetail(0, "", log, 5));
		assertEquals(BackClip.get("card.loads"), text(log));

		// Removing card.X makes both calls fail: the bank card read with a negative code and the
		// ARQC with -11001.
		BackClip.set("card.X", null);
		assertTrue(SSFunInterface.SS_ICC_GetBankCardInfo("012", "", "AJX", info, 5) < 0);
		assertEquals(-11001, SSFunInterface.SS_ICC_GetARQC(0, transaction, "", arqc, new byte[512]));
	}

	@Test
	public void icCardDirect() {
		// Media states are positive codes: 11002 for slot 0 and 11004 for slot 1 here, 11003 once
		// powered on, and 11001 with no card.
		assertEquals(11002, SSFunInterface.SS_ICC_GetMediaState(0));
		assertEquals(11004, SSFunInterface.SS_ICC_GetMediaState(1));
		// An APDU sent before power-on gives -11003 and a null answer.
		assertArrayEquals(new String[] {"-11003", null}, SSFunInterface.SS_ICC_ApduHex(0, "0084000008", 5));
		byte[] atr = new byte[64];
		int atrLen = SSFunInterface.SS_ICC_PowerOn(0, atr, 5);
		// Given a length, bytesToHexString formats only the ATR bytes that PowerOn reported.
		assertEquals("3B6800000073C84000009000", SSFunInterface.bytesToHexString(atr, atrLen));
		assertEquals(11003, SSFunInterface.SS_ICC_GetMediaState(0));

		byte[] command = SSFunInterface.hexStringToBytes("0084000008");
		byte[] answer = new byte[64];
		// The 10 bytes returned are 8 data bytes followed by the status word 9000.
		assertEquals(10, SSFunInterface.SS_ICC_Apdu(0, command, command.length, answer, 5));
		assertArrayEquals(new String[] {"0", "11223344556677889000"}, SSFunInterface.SS_ICC_ApduHex(0, "0084000008", 5));
		// A command the card rejects still gives code 0, with the status word 6D00 as the answer;
		// only an empty command string gives -10000.
		assertArrayEquals(new String[] {"0", "6D00"}, SSFunInterface.SS_ICC_ApduHex(0, "80CA9F1700", 5));
		assertArrayEquals(new String[] {"-10000", null}, SSFunInterface.SS_ICC_ApduHex(0, "", 5));

		assertEquals(0, SSFunInterface.SS_ICC_PowerOff(0));
		assertEquals(11002, SSFunInterface.SS_ICC_GetMediaState(0));
		BackClip.set("card.X", null);
		// With no card the state is 11001, and power-on fails with -11001.
		assertEquals(11001, SSFunInterface.SS_ICC_GetMediaState(0));
		assertEquals(-11001, SSFunInterface.SS_ICC_PowerOn(0, atr, 5));
	}

	@Test
	public void magneticStripe() {
		assertEquals(0, SSFunInterface.SS_MC_StartRead());
		byte[] track2 = new byte[128];
		byte[] track3 = new byte[128];
		assertEquals(0, SSFunInterface.MC_Read(6, track2, track3, 5));
		assertEquals("6222021234567890128D25122201234567", text(track2));

		// After a write of tracks 2 and 3, the query reads both back and track 1 stays empty.
		assertEquals(0, SSFunInterface.MC_Write(6, "6222020000000000001D2912", "996222020000000000001", 5));
		byte[] track1 = new byte[128];
		// track2 is cleared first so the check below cannot pass on what the earlier read left in
		// it.
		Arrays.fill(track2, (byte) 0);
		assertEquals(0, SSFunInterface.SS_MC_Query(6, track1, track2, track3, 5));
		assertEquals("", text(track1));
		assertEquals("6222020000000000001D2912", text(track2));
		assertEquals("996222020000000000001", text(track3));
		assertEquals(0, SSFunInterface.SS_MC_StopRead());

		BackClip.set("card.K", null);
		BackClip.set("card.X", null);
		// With both card.K and card.X removed, reading and writing both fail with -12003.
		assertEquals(-12003, SSFunInterface.SS_MC_Read(6, track2, track3, 5));
		assertEquals(-12003, SSFunInterface.SS_MC_Write(2, "1", "", 5));
	}

	@Test
	public void identityCardInItsLayouts() {
		// The resident layout gives 12 strings: the code, nine text fields, a long field at index
		// 10 and an empty one at index 11.
		String[] resident = SSFunInterface.getIdCardInfo(5);
		assertEquals(12, resident.length);
		assertArrayEquals(new String[] {"0", "张三", "男", "汉", "19900101", "北京市东城区东长安街1号", "11010119900101001X",
				"北京市公安局东城分局", "20200101", "20400101"}, Arrays.copyOf(resident, 10));
		assertTrue(resident[10].length() > 38862);
		assertEquals("", resident[11]);

		// The first argument chooses the layout. Layout 2 gives 16 strings, and its second element
		// is 0 here and 1 for the foreign card below; layout 1 refuses a resident card with
		// -13004.
		String[] full = SSFunInterface.SS_ID_GetCardInfo(2, 5);
		assertEquals(16, full.length);
		assertArrayEquals(new String[] {"0", "0", "张三", "男", "1", "汉", "01"}, Arrays.copyOf(full, 7));
		assertArrayEquals(new String[] {"-13004"}, Arrays.copyOf(SSFunInterface.SS_ID_GetCardInfo(1, 5), 1));

		BackClip.set("id.fingerprint", "43464D31");
		// Once id.fingerprint is set, getIdCardInfo's code becomes 1, and index 14 of the layout-0
		// array holds more than 1024 characters.
		assertEquals("1", SSFunInterface.SS_ID_GetIdCardInfo(5)[0]);
		assertTrue(SSFunInterface.SS_ID_GetCardInfo(0, 5)[14].length() > 1024);
		byte[] frame = new byte[2320];
		assertEquals(0, SSFunInterface.getIdCardInfoOriginal(frame, 5));
		// The raw frame starts with AA AA AA 96 and holds the name as UTF-16LE at offset 16.
		// Offset 1296 holds the first byte of the fingerprint value set above.
		assertArrayEquals(new byte[] {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 'i', 9}, Arrays.copyOf(frame, 6));
		assertEquals("张三", new String(frame, 16, 4, java.nio.charset.StandardCharsets.UTF_16LE));
		assertEquals(0x43, frame[1296]);

		BackClip.set("id.kind", "foreign");
		BackClip.set("id.enName", "SMITH JOHN");
		BackClip.set("id.name", "史密斯");
		BackClip.set("id.country", "GBR");
		BackClip.set("id.number", "GBR110019900101");
		BackClip.set("id.version", "01");
		BackClip.set("id.issue", "1500");
		// A foreign card is refused by getIdCardInfo with -11004, read by layout 1, and refused by
		// layout 0 with -13004.
		assertEquals("-11004", SSFunInterface.getIdCardInfo(5)[0]);
		String[] foreign = SSFunInterface.SS_ID_GetCardInfo(1, 5);
		// The nationality text at index 6 is derived from the country code GBR.
		assertArrayEquals(new String[] {"0", "1", "SMITH JOHN", "男", "1", "GBR110019900101", "英国公民", "GBR", "史密斯",
				"20200101", "20400101", "19900101", "01", "1500"}, Arrays.copyOf(foreign, 14));
		assertEquals("-13004", SSFunInterface.SS_ID_GetCardInfo(0, 5)[0]);
		// a foreign card's frame, with the fingerprint set above: its length bytes are written, not left from the buffer
		Arrays.fill(frame, (byte) 0x55);
		assertEquals(0, SSFunInterface.getIdCardInfoOriginal(frame, 5));
		assertArrayEquals(new byte[] {'i', 9, 0x0A}, Arrays.copyOfRange(frame, 4, 7));
		// Bytes 14 and 15 come back as 4 and 0 and not as the 0x55 filler, so the call wrote them
		// for the foreign frame too.
		assertArrayEquals(new byte[] {4, 0}, Arrays.copyOfRange(frame, 14, 16));
		assertEquals(0x43, frame[1296]);

		// Media state is 0 with a card and -13010 without one. The text form then fails with
		// -13010 and the raw form with -1.
		assertEquals(0, SSFunInterface.SS_ID_GetMediaState());
		BackClip.set("id.kind", null);
		assertEquals(-13010, SSFunInterface.SS_ID_GetMediaState());
		assertEquals("-13010", SSFunInterface.getIdCardInfo(5)[0]);
		assertEquals(-1, SSFunInterface.SS_ID_GetIdCardInfoOriginal(frame, 5));
	}

	@Test
	public void samIdComesBackAsText() {
		byte[] sam = new byte[16];
		assertEquals(0, SSFunInterface.SS_ID_GetSAMID(sam));
		assertEquals(5, sam[0]);
		// The raw first byte 5 appears in the text form as the two digits 05.
		assertArrayEquals(new String[] {"0", "05.01-20230412-3987654321-1725337826"}, SSFunInterface.SS_ID_GetSAMIDToStr());
	}

	@Test
	public void fingerprintModule() {
		byte[] info = new byte[64];
		assertEquals(0, SSFunInterface.SS_FP_GetFpInfo(info, 5));
		assertEquals("FPM-3 V1.20", text(info));
		// The calls run in order: capture the feature, upload it into template, download it back
		// with index 2, then compare.
		assertEquals(0, SSFunInterface.SS_FP_GetFpCharWait(5));
		byte[] template = new byte[512];
		assertEquals(0, SSFunInterface.SS_FP_UpFpChar(1, template, 5));
		// The first 16 uploaded bytes, printed as hex, equal the finger.feature value.
		assertEquals(BackClip.get("finger.feature"), SSFunInterface.bytesToHexString(template, 16));
		assertEquals(0, SSFunInterface.SS_FP_DownFpChar(2, template, 5));
		assertEquals(0, SSFunInterface.SS_FP_CompareFpChar(5));
		// Flipping one bit still downloads, but the compare then fails with -14005.
		template[0] ^= 1;
		assertEquals(0, SSFunInterface.downFpChar(2, template, 5));
		assertEquals(-14005, SSFunInterface.compareFpChar(5));

		assertEquals(0, SSFunInterface.SS_FP_OpenTransparentTransmission(1));
		byte[] reply = new byte[128];
		// The pass-through returns the same 44-byte reply as the raw channel.
		assertEquals(44, SSFunInterface.SS_FP_WriteAndReadBuf(0, 0, FEATURE_COMMAND, FEATURE_COMMAND.length, reply, 5));
		BackClip.set("finger.feature", null);
		// Without a feature, capture fails with -14001.
		assertEquals(-14001, SSFunInterface.getFpCharWait(5));
	}

	@Test
	public void pinPad() {
		assertEquals(0, SSFunInterface.SSKEY_PowerOn());
		assertEquals(0, SSFunInterface.SS_KEY_SetPin(6, 6, 1, 5));
		byte[] keys = new byte[32];
		// After SetPin, GetKey writes the typed digits into the buffer and GetPin returns them as
		// text.
		assertEquals(0, SSFunInterface.SS_KEY_GetKey(keys, 5));
		assertEquals("123456", text(keys));
		assertArrayEquals(new String[] {"0", "123456"}, SSFunInterface.SS_KEY_GetPin(16, 5));

		// With the check requested, the master key download returns D5D44FF7 as its check data.
		assertArrayEquals(new String[] {"0", "D5D44FF7"},
				SSFunInterface.SS_KEY_DownloadMasterKeyAndReturnCheckData(0, 0, "0123456789ABCDEF", 16, 5));
		// A 10-character key is refused with -15002.
		assertEquals(-15002, SSFunInterface.SS_KEY_DownloadMasterKey(0, 0, "0123456789", 10, 5));
		assertArrayEquals(new String[] {"0", "D5D44FF7"},
				SSFunInterface.SS_KEY_DownloadWorkKeyAndReturnCheckData(0, 0, "0123456789ABCDEF", 16, 5));
		// A second argument of 4 is refused with -15003, where 0 was accepted.
		assertEquals(-15003, SSFunInterface.SS_KEY_DownloadWorkKey(0, 4, "0123456789ABCDEF", 16, 5));
		assertEquals(0, SSFunInterface.SS_KEY_SetAccountnumber("6222021234567890128", 19, 5));
		// The 19-digit account number is accepted, and an 8-digit one is refused with -15004.
		assertEquals(-15004, SSFunInterface.SS_KEY_SetAccountnumber("62220212", 8, 5));

		// Element 0 is 10 here, and the PIN block is 16 hex characters, one 8-byte block.
		String[] pin = SSFunInterface.SS_KEY_GetPinEncrypt(5);
		assertEquals("10", pin[0]);
		assertEquals(16, pin[1].length());
		BackClip.set("pin.typed", "12345");
		// Five typed digits are refused with -15006, and no typed PIN gives -15005.
		assertEquals("-15006", SSFunInterface.SS_KEY_GetPinEncrypt(5)[0]);
		BackClip.set("pin.typed", null);
		assertEquals("-15005", SSFunInterface.SS_KEY_GetPinEncrypt(5)[0]);

		assertEquals(0, SSFunInterface.SS_KEY_OpenTransparentTransmission());
		assertTrue(SSFunInterface.SS_KEY_WriteAndReadBuf(0, 0, FEATURE_COMMAND, FEATURE_COMMAND.length, new byte[64], 5) > 0);
		assertEquals(0, SSFunInterface.SS_KEY_PowerOff());
	}

	@Test
	public void signaturePadAndScreen() {
		assertEquals(0, SSFunInterface.SS_HW_StartHWScreen(0, 0, 0, "请签名", 30));
		byte[] signature = new byte[256];
		// The signature comes back as 20 bytes, and the All variant returns only the 4 bytes asked
		// for.
		assertEquals(20, SSFunInterface.SS_HW_RcvHWScreenData(signature, 30));
		assertEquals(BackClip.get("sign.data"), SSFunInterface.bytesToHexString(signature, 20));
		assertEquals(4, SSFunInterface.SS_HW_RcvHWScreenDataAll(signature, 4, 30));
		assertEquals(0, SSFunInterface.SS_HW_CloseHWScreen());
		BackClip.set("sign.data", null);
		// With no signature data, the read fails with -16001.
		assertEquals(-16001, SSFunInterface.rcvHWScreenData(signature, 30));

		assertEquals(0, SSFunInterface.SS_LCD_StartDisplayScreen(1, 30, 0, "金额: 100.00", 0));
		assertEquals(0, SSFunInterface.SS_LCD_CloseDisplayScreen());
	}

	@Test
	public void householdRegisterCard() {
		assertEquals(0, SSFunInterface.SS_WSB_OpenDevice());
		String[] power = SSFunInterface.SS_WSB_PowerOn(0, 1);
		assertEquals("0", power[0]);
		// PowerOn puts the ATR hex in element 1 and, in element 2, the number of its characters to
		// use.
		assertEquals("3B6D00000081", power[1].substring(0, Integer.parseInt(power[2])));
		String[] issue = SSFunInterface.SS_WSB_RDDF1EF05(0);
		assertEquals("北京市公安局", issue[3]);
		// Index 3 of the issue record holds the issuing office and index 10 holds SS.
		assertEquals("SS", issue[10]);
		assertArrayEquals(new String[] {"0", "张三", "男", "汉", "19900101", "11010119900101001X", ""},
				SSFunInterface.SS_WSB_RDDF1EF06(0));
		assertEquals("北京市朝阳区建国路2号", SSFunInterface.SS_WSB_RDF01EF05(0)[4]);
		assertEquals("0", SSFunInterface.SS_WSB_PowerOff(0, 1)[0]);
		assertEquals("0", SSFunInterface.SS_WSB_CloseDevice(0)[0]);

		// Without an ATR, PowerOn gives a negative code and puts a message at index 3.
		BackClip.set("wsb.atr", null);
		power = SSFunInterface.SS_WSB_PowerOn(0, 1);
		assertTrue(Integer.parseInt(power[0]) < 0);
		assertEquals("无卡", power[3]);
	}

	@Test
	public void m1Card() {
		byte[] uid = new byte[4];
		// PowerOn writes the card's 4-byte UID, which authentication below needs.
		assertEquals(0, SSFunInterface.SS_M1_PowerOn(uid, 5));
		assertEquals("A1B2C3D4", SSFunInterface.bytesToHexString(uid));
		byte[] key = SSFunInterface.hexStringToBytes("FFFFFFFFFFFF");
		// Reading before any authentication fails with -1.
		assertEquals(-1, SSFunInterface.SS_M1ReadBlock(4, new byte[16], 5));
		assertEquals(0, SSFunInterface.SS_M1_AuthenticateKey(0, 4, key, uid, 5));
		byte[] block = new byte[16];
		assertEquals(0, SSFunInterface.SS_M1_ReadBlock(4, block, 5));
		assertEquals("00112233445566778899AABBCCDDEEFF", SSFunInterface.bytesToHexString(block));
		block[0] = 0x7F;
		// Block 5 can be written and read back after authenticating block 4, but block 8 is
		// refused with -1.
		assertEquals(0, SSFunInterface.SS_M1WriteBlock(5, block, 5));
		byte[] back = new byte[16];
		assertEquals(0, SSFunInterface.SS_M1ReadBlock(5, back, 5));
		assertArrayEquals(block, back);
		assertEquals(-1, SSFunInterface.SS_M1_WriteBlock(8, block, 5));

		// A failed authentication with a different key leaves the next read failing, so it also
		// cancels the earlier success.
		assertEquals(-1, SSFunInterface.SS_M1AuthenticateKey(0, 4, new byte[6], uid, 5));
		assertEquals(-1, SSFunInterface.SS_M1_ReadBlock(4, block, 5));
	}

	@Test
	public void hexAndTlvHelpers() {
		// Each byte becomes two uppercase digits, 0xFF as FF, and a length argument stops early.
		assertEquals("021EFF", SSFunInterface.bytesToHexString(new byte[] {2, 30, (byte) 0xFF}));
		assertEquals("021E", SSFunInterface.bytesToHexString(new byte[] {2, 30, 55}, 2));
		assertArrayEquals(new byte[] {2, 30}, SSFunInterface.hexStringToBytes("021e"));
		// Lowercase is accepted, an odd trailing digit is dropped, and empty or null input gives
		// null.
		assertArrayEquals(new byte[] {2, 30}, SSFunInterface.hexStringToBytes("021E3"));
		assertNull(SSFunInterface.hexStringToBytes(""));
		assertNull(SSFunInterface.hexStringToBytes(null));

		// The walk reads tag, three-digit length and value: A003 takes abc, then B002 takes xy.
		// Tag letters match regardless of case, and a missing tag gives an empty string.
		assertEquals("xy", SSFunInterface.getTagValue("B", "A003abcB002xy"));
		assertEquals("abc", SSFunInterface.getTagValue("a", "A003abcB002xy"));
		assertEquals("", SSFunInterface.getTagValue("C", "A003abcB002xy"));
	}
}
