/*
 * Drives BrilavexPeripheral, its finger threads and its two Parcelable beans against the BackClip
 * device, which BackClip.load() resets before each test. Every job reports through the one shared
 * callback, whose deliver() records the outcome, the bundle and the delivering thread. await()
 * then waits until a bundle is there and clears it, so each await sees only the next delivery.
 * Device faults are staged by changing BackClip facts, such as removing the finger or marking the
 * device absent, and the expected error code is read back from the bundle.
 */
package com.telbelia.peripheral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.brilavex.MainLooper;
import com.brilavex.stub.BackClip;
import com.telbelia.peripheral.thread.FingerModuleThread;
import com.telbelia.peripheral.thread.FingerThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The peripheral's own jobs and its threads, started as an app starts them. */
@RunWith(RobolectricTestRunner.class)
public class BrilavexPeripheralTest {
	/**
	 * Set by deliver() and cleared by await(); null means no result has arrived since the last
	 * await.
	 */
	private Bundle result;
	private boolean succeeded;
	/**
	 * Thread that ran the last callback, compared with the main looper's thread in the disconnect
	 * test.
	 */
	private Thread deliveredOn;
	private final PeripheralCallback callback = new PeripheralCallback() {
		@Override
		public void onSuccess(Bundle bundle) {
			deliver(true, bundle);
		}

		@Override
		public void onFail(Bundle bundle) {
			deliver(false, bundle);
		}
	};

	private void deliver(boolean success, Bundle bundle) {
		succeeded = success;
		deliveredOn = Thread.currentThread();
		result = bundle;
	}

	@Before
	public void placeDevice() {
		// Restores the device facts from its properties file and empties stored keys, finger
		// buffers and queues, so keys loaded by one test cannot change another.
		BackClip.load();
	}

	private Bundle await() throws InterruptedException {
		MainLooper.idleUntil(() -> result != null);
		Bundle bundle = result;
		// Clearing here makes the next await wait for a new delivery instead of returning this
		// bundle again.
		result = null;
		return bundle;
	}

	@Test
	public void keysLoadOrGiveTheDeviceCode() throws Exception {
		BrilavexPeripheral peripheral = new BrilavexPeripheral(RuntimeEnvironment.getApplication());
		peripheral.loadMainKey(callback, "0123456789ABCDEF", 0, 5);
		assertEquals(0, await().getInt("ERROR_CODE"));
		assertTrue(succeeded);
		assertEquals("0123456789ABCDEF", BackClip.get("pin.masterKey"));

		peripheral.loadWorkKey(callback, "0123456789ABCDEFFEDCBA9876543210", 4, 5);
		assertEquals(0, await().getInt("ERROR_CODE"));
		assertEquals("0123456789ABCDEFFEDCBA9876543210", BackClip.get("pin.workKey"));

		// Four hex digits give a 2-byte key, which the device's cipher engines reject, so the work
		// key load is refused with -15003.
		peripheral.loadWorkKey(callback, "0123", 0, 5);
		assertEquals(-15003, await().getInt("ERROR_CODE"));
		assertFalse(succeeded);

		// a connect still pending when a key load starts: each caller hears its own result
		int[] connected = {1};
		peripheral.connectDevice(new PeripheralCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				connected[0] = bundle.getInt("ERROR_CODE");
			}

			@Override
			public void onFail(Bundle bundle) {
				connected[0] = bundle.getInt("ERROR_CODE");
			}
		}, 5);
		peripheral.loadMainKey(callback, "0123", 0, 5);
		// Waits for both answers: the connect must report 0 while the key load, with its 2-byte
		// key, fails on the shared callback.
		MainLooper.idleUntil(() -> connected[0] == 0 && result != null);
		assertFalse(succeeded);
		result = null;

		// With the device marked absent, opening it fails, and the key load is expected to report
		// -10003.
		BackClip.set("device.present", "false");
		peripheral.loadMainKey(callback, "0123456789ABCDEF", 0, 5);
		assertEquals(-10003, await().getInt("ERROR_CODE"));
	}

	@Test
	public void disconnectAnswersOnTheWorkerThread() throws Exception {
		new BrilavexPeripheral().disConnectDevice(callback);
		assertEquals(0, await().getInt("ERROR_CODE"));
		assertTrue(succeeded);
		// The callback runs on the peripheral's own thread, not on the main looper's.
		assertNotEquals(Looper.getMainLooper().getThread(), deliveredOn);
	}

	@Test
	public void fingerModuleIsNamedByTheLabelsLastPart() throws Exception {
		String[][] names = {{"0", "无"}, {"1", "神思"}, {"2", "中正"}, {"3", "维尔"}, {"4", "方立"}, {"7", "暂不支持"}};
		for (String[] name : names) {
			// Only the part after the last dash varies; digits 0 to 4 each give their own module
			// name, and 7 gives the same name as a label with no module type.
			BackClip.set("device.label", "SS-628-BT-20260801-A1-" + name[0]);
			new FingerModuleThread(callback, 5).start();
			assertEquals(name[1], await().getString("FINGER_DEVICE_NAME"));
		}
		// fewer than six parts: no module type to read
		BackClip.set("device.label", "SS-628-3");
		new FingerModuleThread(callback, 5).start();
		assertEquals("暂不支持", await().getString("FINGER_DEVICE_NAME"));

		BackClip.set("device.present", "false");
		new FingerModuleThread(callback, 5).start();
		assertEquals(-10003, await().getInt("ERROR_CODE"));
	}

	@Test
	public void fingerThreadHandsOnToTheFeatureReader() throws Exception {
		new FingerThread(callback, 5).start();
		Bundle bundle = await();
		assertTrue(succeeded);
		assertEquals(0, bundle.getInt("ERROR_CODE"));
		// two nibble characters a byte of the feature, as many as its hex digits
		assertEquals(BackClip.get("finger.feature").length(), bundle.getString("FINGER_FEATURE").length());

		// Removing the feature leaves no finger on the sensor; the thread is then expected to
		// report -14002.
		BackClip.set("finger.feature", null);
		new FingerThread(callback, 5).start();
		assertEquals(-14002, await().getInt("ERROR_CODE"));

		BackClip.set("device.present", "false");
		new FingerThread(callback, 5).start();
		assertEquals(-10003, await().getInt("ERROR_CODE"));
	}

	@Test
	public void beansComeBackWholeThroughAParcel() {
		BrilavexBankCardInfoBean card = new BrilavexBankCardInfoBean();
		card.cardNo = "6222021234567890128";
		card.track2Data = "6222021234567890128D2512";
		card.readMode = 2;
		card.expDate = "2512";
		card.field55 = "9F2608";
		card.aID = "A000000333010101";
		Parcel parcel = Parcel.obtain();
		card.writeToParcel(parcel, 0);
		// The parcel must be rewound to position 0 before CREATOR reads it, or reading would start
		// after the written data.
		parcel.setDataPosition(0);
		BrilavexBankCardInfoBean cardBack = BrilavexBankCardInfoBean.CREATOR.createFromParcel(parcel);
		assertEquals(card.toString(), cardBack.toString());
		assertEquals("2512", cardBack.expDate);
		assertEquals("9F2608", cardBack.field55);
		assertEquals("A000000333010101", cardBack.aID);
		// track1Data was never set, so a null field must survive the round trip as null.
		assertNull(cardBack.track1Data);

		BrilavexIdentityInfoBean person = new BrilavexIdentityInfoBean();
		person.fullName = "张三";
		person.identityCardNumber = "11010119900101001X";
		person.expDate = "长期";
		// A 102 by 126 bitmap; the height read back shows that the photo crosses the parcel.
		person.photo = Bitmap.createBitmap(102, 126, Bitmap.Config.ARGB_8888);
		// fingerData comes allocated with the bean; one marked byte is enough to compare the
		// arrays after the round trip.
		person.fingerData[0] = 0x43;
		parcel = Parcel.obtain();
		person.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		BrilavexIdentityInfoBean personBack = BrilavexIdentityInfoBean.CREATOR.createFromParcel(parcel);
		assertEquals("张三", personBack.fullName);
		assertEquals("11010119900101001X", personBack.identityCardNumber);
		assertEquals("长期", personBack.expDate);
		assertEquals(126, personBack.photo.getHeight());
		assertArrayEquals(person.fingerData, personBack.fingerData);
	}
}
