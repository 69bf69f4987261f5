/*
 * Runs the app-facing iMateInfo jobs through their callback and checks the delivered bundle, along
 * with the synchronous key, account and close calls. run() shares result and succeeded with the
 * callback. It clears result, starts the job with a 3000 timeout, and idles the main looper until
 * the callback fires. Most tests check the good case first, then change a BackClip value so the
 * job fails and check the error bundle.
 */
package com.melvitix.mydevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.brilavex.MainLooper;
import com.brilavex.SSFunInterface;
import com.brilavex.stub.BackClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The app-facing jobs, called as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class iMateInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by whichever callback fires; it stays null until then, which is how run() knows the job
	 * has finished.
	 */
	private Bundle result;
	/**
	 * true after onSucceed and false after onError; it is read only after run() returns.
	 */
	private boolean succeeded;

	@Before
	public void placeDevice() {
		BackClip.load();
	}

	private Bundle run(DataTypes.Operate operate) throws InterruptedException {
		// Cleared so that the wait below cannot pick up the previous job's bundle.
		result = null;
		iMateInfo info = new iMateInfo(context, operate, new iMateCallback() {
			@Override
			public void onSucceed(Bundle bundle) {
				succeeded = true;
				result = bundle;
			}

			@Override
			public void onError(Bundle bundle) {
				succeeded = false;
				result = bundle;
			}
		});
		info.settimeOut(3000);
		info.startImate();
		// idleUntil fails the test if no result arrives within 5 s.
		MainLooper.idleUntil(() -> result != null);
		return result;
	}

	@Test
	public void deviceIdIsTheSerialNumber() throws Exception {
		Bundle bundle = run(DataTypes.Operate.GET_DEVICE_ID);
		assertTrue(succeeded);
		assertEquals("SS20260815001", bundle.getString(DataTypes.DEVICEID));
	}

	@Test
	public void linkStatusTellsWhetherTheDeviceOpens() throws Exception {
		// A present device gives status JNNS0000000 and MSG_CONNED through onSucceed, while an
		// absent one gives JNNS0000003 and MSG_CANT through onError.
		Bundle bundle = run(DataTypes.Operate.BLUETOOTH_LINK_STATUS);
		assertTrue(succeeded);
		assertEquals("JNNS0000000", bundle.getString(DataTypes.STATUS));
		assertEquals(DataTypes.MSG_CONNED, bundle.getInt(DataTypes.TYPE));

		BackClip.set("device.present", "false");
		bundle = run(DataTypes.Operate.BLUETOOTH_LINK_STATUS);
		assertFalse(succeeded);
		assertEquals("JNNS0000003", bundle.getString(DataTypes.STATUS));
		assertEquals(DataTypes.MSG_CANT, bundle.getInt(DataTypes.TYPE));
	}

	@Test
	public void fingerprintFeatureComesAsTheModulePacketCarriesIt() throws Exception {
		Bundle bundle = run(DataTypes.Operate.FINGERPRINTEROLL);
		assertTrue(succeeded);
		// each byte of the feature travels as two nibbles plus 0x30
		StringBuilder expected = new StringBuilder();
		// Worked example: the hex digit A becomes ':', which is 0x30 + 10.
		for (char digit : BackClip.get("finger.feature").toCharArray()) {
			expected.append((char) ('0' + Character.digit(digit, 16)));
		}
		assertEquals(expected.toString(), bundle.getString(DataTypes.DATA));

		BackClip.set("finger.feature", null);
		bundle = run(DataTypes.Operate.FINGERPRINTEROLL);
		assertFalse(succeeded);
		// The message is compared word for word, so any change to its text breaks this check.
		assertEquals("读取指纹特征值失败:维尔", bundle.getString(DataTypes.message));
	}

	@Test
	public void icCardGivesItsNumberAnd55Field() throws Exception {
		Bundle bundle = run(DataTypes.Operate.READ_IC_CARD);
		assertTrue(succeeded);
		assertEquals("6222021234567890128", bundle.getString(DataTypes.CARDNUM));
		String field55 = bundle.getString(DataTypes.REGION);
		assertTrue(field55, field55.startsWith(BackClip.get("card.icc")));
		// the transaction's amount and currency, then the AID and the card's serial appended
		assertTrue(field55, field55.contains("9F0206000000000000"));
		// The zero amount tag 9F0206000000000000 and the currency tag 5F2A020156 are both required
		// in field 55.
		assertTrue(field55, field55.contains("5F2A020156"));
		assertTrue(field55, field55.endsWith("4F08A0000003330101015F340101"));
	}

	@Test
	public void identityCardGivesItsFieldsAndPhoto() throws Exception {
		Bundle bundle = run(DataTypes.Operate.READ_IDENTITY);
		assertTrue(succeeded);
		IdentityInfoBean person = bundle.getParcelable(DataTypes.DATA);
		assertEquals("张三", person.fullName);
		assertEquals("男", person.sex);
		assertEquals("汉", person.nation);
		assertEquals("19900101", person.birthday);
		assertEquals("北京市东城区东长安街1号", person.idAddr);
		assertEquals("11010119900101001X", person.idNo);
		assertEquals("北京市公安局东城分局", person.idOrg);
		assertEquals("20200101", person.beginDate);
		assertEquals("20400101", person.endDate);
		// The photo decodes to 102 by 126 pixels.
		assertEquals(102, person.icon.getWidth());
		assertEquals(126, person.icon.getHeight());

		// The round trip checks fields on both sides of the photo in the parcel, so a photo
		// written or read at the wrong position would show up here.
		IdentityInfoBean back = roundTrip(person, IdentityInfoBean.CREATOR);
		assertEquals(person.idNo, back.idNo);
		assertEquals(person.idOrg, back.idOrg);
		assertEquals(person.endDate, back.endDate);
		assertEquals(126, back.icon.getHeight());

		BackClip.set("id.kind", null);
		run(DataTypes.Operate.READ_IDENTITY);
		assertFalse(succeeded);
	}

	@Test
	public void stripeCardTakesItsNumberFromTrack2() throws Exception {
		// Card kind 2 with no A record makes a stripe card, whose number is the part of track 2
		// before D.
		BackClip.set("card.X", "2");
		BackClip.set("card.A", null);
		BackClip.set("card.L", "%B6222021234567890128^ZHANG/SAN^2512?");
		BackClip.set("card.M", "996222021234567890128=1561560000");
		Bundle bundle = run(DataTypes.Operate.READ_MAGNETISM);
		assertTrue(succeeded);
		BankCardInfoBean card = bundle.getParcelable(DataTypes.DATA);
		assertEquals("6222021234567890128", card.cardNo);
		assertEquals("6222021234567890128D25122201234567", card.twoMagneticTrack);
		assertEquals("%B6222021234567890128^ZHANG/SAN^2512?", card.oneMagneticTrack);
		assertEquals("996222021234567890128=1561560000", card.threeMagneticTrack);

		BankCardInfoBean back = roundTrip(card, BankCardInfoBean.CREATOR);
		assertEquals(card.cardNo, back.cardNo);
		assertEquals(card.threeMagneticTrack, back.threeMagneticTrack);
		// Reading back "" proves the job set the IC serial to an empty string, since a null
		// written to a Parcel reads back as null.
		assertEquals("", back.ICSerialNumber);

		// an IC card keeps the number that its record A gives, not track 2's
		BackClip.set("card.X", "0");
		// With kind 0 and an A record, the card number comes from A and not from track 2.
		BackClip.set("card.A", "6222029999999999999");
		card = run(DataTypes.Operate.READ_MAGNETISM).getParcelable(DataTypes.DATA);
		assertEquals("6222029999999999999", card.cardNo);

		BackClip.set("card.X", null);
		// Without card.X, the job fails with this exact message.
		assertEquals("读取磁条卡信息失败.", run(DataTypes.Operate.READ_MAGNETISM).getString(DataTypes.message));
		assertFalse(succeeded);
	}

	private static <T extends android.os.Parcelable> T roundTrip(T bean, android.os.Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		bean.writeToParcel(parcel, 0);
		// Rewinding to 0 makes the read start where the write began; recycle then returns the
		// parcel to the pool.
		parcel.setDataPosition(0);
		T back = creator.createFromParcel(parcel);
		parcel.recycle();
		return back;
	}

	@Test
	public void passwordIsThePinBlockUnderTheWorkKey() throws Exception {
		iMateInfo info = new iMateInfo();
		// The work key and account number are set first because READ_PASSWORD builds its block
		// from both.
		assertEquals("0", info.PutEWkey(0, "0123456789ABCDEF", 1, "D5D44FF7")[0]);
		assertEquals("0", info.setAccout("6222021234567890128")[0]);
		Bundle bundle = run(DataTypes.Operate.READ_PASSWORD);
		assertTrue(succeeded);
		// ANSI X9.8: 06 123456 FF.. xor 0000 and the 12 digits before the check digit
		byte[] block = SSFunInterface.hexStringToBytes("06123456FFFFFFFF");
		// The 12 digits are 123456789012, the rightmost ones of 6222021234567890128 after its last
		// digit is dropped.
		byte[] pan = SSFunInterface.hexStringToBytes("0000123456789012");
		for (int i = 0; i < 8; i++) {
			block[i] ^= pan[i];
		}
		// NoPadding encrypts the single 8-byte block as it is.
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SSFunInterface.hexStringToBytes("0123456789ABCDEF"), "DES"));
		assertArrayEquals(des.doFinal(block), SSFunInterface.hexStringToBytes(bundle.getString(DataTypes.KEY)));

		// Five typed digits make the job fail, and no typed PIN gives the failure message checked
		// below.
		BackClip.set("pin.typed", "12345");
		run(DataTypes.Operate.READ_PASSWORD);
		assertFalse(succeeded);
		BackClip.set("pin.typed", null);
		assertEquals("读取密码按键信息失败.", run(DataTypes.Operate.READ_PASSWORD).getString(DataTypes.message));
	}

	@Test
	public void serviceNameIsSS() throws Exception {
		assertEquals("SS", run(DataTypes.Operate.GET_SERVICE_NAME).getString(DataTypes.NAME));
	}

	@Test
	public void masterKeyDownloadChecksItsArgumentsAndCheckValue() {
		iMateInfo info = new iMateInfo();
		// DES of zeros under 0123456789ABCDEF begins D5D44FF7; the check value's case does not matter
		assertEquals("0", info.PutMkey(0, "0123456789ABCDEF", 1, "d5d44ff7")[0]);
		// Flag 0 skips the check, so an empty check value is accepted.
		assertEquals("0", info.PutMkey(0, "0123456789ABCDEF", 0, "")[0]);
		// Argument checks give small codes: -4 for a wrong check value, -1 for key index 2, -2 for
		// an empty key, and -3 for flag 1 with no check value.
		assertEquals("-4", info.PutMkey(0, "0123456789ABCDEF", 1, "00000000")[0]);
		assertEquals("-1", info.PutMkey(2, "0123456789ABCDEF", 0, "")[0]);
		assertEquals("-2", info.PutMkey(0, "", 0, "")[0]);
		assertEquals("-3", info.PutMkey(0, "0123456789ABCDEF", 1, "")[0]);
		// the device refuses a key of a bad length with its own code
		assertEquals("-15002", info.PutMkey(1, "0123456789ABCDEF", 0, "")[0]);
		BackClip.set("device.present", "false");
		// With the device absent, the call returns -10003.
		assertEquals("-10003", info.PutMkey(0, "0123456789ABCDEF", 0, "")[0]);
	}

	@Test
	public void workKeyDownloadChecksItsArgumentsAndCheckValue() {
		iMateInfo info = new iMateInfo();
		// SM4 of zeros under this key begins 2677F46B
		String[] result = info.PutEWkey(1, "0123456789ABCDEFFEDCBA9876543210", 1, "2677F46B");
		// result[1] is the message shown if the code is not 0.
		assertEquals(result[1], "0", result[0]);
		// The same check value fails with -4 for a 16-character key under type 0.
		assertEquals("-4", info.PutEWkey(0, "0123456789ABCDEF", 1, "2677F46B")[0]);
		assertEquals("-2", info.PutEWkey(0, "", 0, "")[0]);
		assertEquals("-3", info.PutEWkey(0, "0123456789ABCDEF", 1, "")[0]);
		// Key type 5 is refused with -1.
		assertEquals("-1", info.PutEWkey(5, "0123456789ABCDEF", 0, "")[0]);
		BackClip.set("device.present", "false");
		assertEquals("-10003", info.PutEWkey(0, "0123456789ABCDEF", 0, "")[0]);
	}

	@Test
	public void accountNumberIsSetOrRefused() {
		iMateInfo info = new iMateInfo();
		assertEquals("0", info.setAccout("6222021234567890128")[0]);
		// An account number with letters is refused with -15004.
		assertEquals("-15004", info.setAccout("6222AB")[0]);
	}

	@Test
	public void closeBluetoothClosesTheDevice() throws Exception {
		// Clearing the log first means only this close's line can end the wait.
		ShadowLog.clear();
		new iMateInfo().closeBluetooth();
		// The close is seen only through the 断开成功 log line under tag closeBluetooth, so the test
		// idles the main looper until that line appears instead of checking right after the call.
		MainLooper.idleUntil(() -> ShadowLog.getLogsForTag("closeBluetooth").stream()
				.anyMatch(log -> log.msg.equals("断开成功")));
	}
}
