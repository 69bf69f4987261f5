/*
 * Runs each device job in turn through iMateInfo as an app would and prints what comes back, under
 * the Robolectric runner. run() starts the link status and device ID jobs, then makes the
 * synchronous master key, work key and account calls on a no-argument iMateInfo, then runs the
 * card, fingerprint and password jobs and closes the link last. read() shares the result field
 * with the callback. It clears the field, starts one job and runs the main looper until the
 * callback fills it or ten seconds pass. It then prints the bundle's entries sorted by key.
 */
package com.melvitix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.melvitix.mydevice.BankCardInfoBean;
import com.melvitix.mydevice.DataTypes;
import com.melvitix.mydevice.IdentityInfoBean;
import com.melvitix.mydevice.iMateCallback;
import com.melvitix.mydevice.iMateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The SDK as an app uses it: each job through iMateInfo, its result printed as it comes. It runs under Robolectric
 * (the host here) on the stand-in device of stubs/; the README gives the command. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ImateExample {
	/**
	 * Null means no answer yet; the callback writes it on the main looper and read() polls it.
	 */
	private Bundle result;

	/**
	 * One callback serves every job, and both methods only store the bundle, so a printed line
	 * does not say whether the job succeeded or failed.
	 */
	private final iMateCallback callback = new iMateCallback() {
		@Override
		public void onSucceed(Bundle bundle) {
			result = bundle;
		}

		@Override
		public void onError(Bundle bundle) {
			result = bundle;
		}
	};

	@Test
	public void run() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		read(context, DataTypes.Operate.BLUETOOTH_LINK_STATUS);
		read(context, DataTypes.Operate.GET_DEVICE_ID);
		iMateInfo keys = new iMateInfo();
		// A flag of 1 makes the call check the key against the given check value; the work key
		// call below passes 0 with an empty check value, which skips the check.
		System.out.println("PutMkey: " + Arrays.toString(keys.PutMkey(0, "0123456789ABCDEF", 1, "D5D44FF7")));
		System.out.println("PutEWkey: " + Arrays.toString(keys.PutEWkey(0, "1122334455667788", 0, "")));
		// The work key and account number are set before READ_PASSWORD, whose PIN block the test
		// suite shows is encrypted under that key with that account.
		System.out.println("setAccout: " + Arrays.toString(keys.setAccout("6222021234567890128")));
		read(context, DataTypes.Operate.READ_IDENTITY);
		read(context, DataTypes.Operate.READ_IC_CARD);
		read(context, DataTypes.Operate.READ_MAGNETISM);
		read(context, DataTypes.Operate.FINGERPRINTEROLL);
		read(context, DataTypes.Operate.READ_PASSWORD);
		// The close comes after every job has delivered its result.
		keys.closeBluetooth();
	}

	/** Starts one job and, as the app's main thread would, runs the main looper until its result comes. */
	private void read(Context context, DataTypes.Operate operate) throws InterruptedException {
		// Clearing first lets the loop below tell this job's answer from the one before.
		result = null;
		iMateInfo info = new iMateInfo(context, operate, callback);
		info.settimeOut(5000);
		info.startImate();
		// The callback only runs when the main looper is idled here, so the loop alternates a 5 ms
		// sleep with idle() until the result is set or the 10 s deadline passes.
		long end = System.currentTimeMillis() + 10000;
		while (result == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder line = new StringBuilder(operate + ":");
		// Keys are sorted so each line prints in a stable order; on a timeout an empty set is
		// iterated, because result.keySet() would throw on a null result.
		for (String key : new TreeSet<>(result == null ? new TreeSet<String>() : result.keySet())) {
			Object value = result.get(key);
			// Beans are flattened into readable text, and the photo is shown only as width by
			// height; any other value prints through its toString.
			if (value instanceof IdentityInfoBean) {
				IdentityInfoBean id = (IdentityInfoBean) value;
				value = id.fullName + " " + id.sex + " " + id.nation + " " + id.birthday + " " + id.idAddr + " "
						+ id.idNo + " " + id.idOrg + " " + id.beginDate + "-" + id.endDate + " photo "
						+ id.icon.getWidth() + "x" + id.icon.getHeight();
			} else if (value instanceof BankCardInfoBean) {
				BankCardInfoBean card = (BankCardInfoBean) value;
				value = card.cardNo + " tracks " + card.oneMagneticTrack + " | " + card.twoMagneticTrack + " | "
						+ card.threeMagneticTrack;
			}
			line.append(' ').append(key).append('=').append(value);
		}
		// A null result replaces the empty line built above with a timeout message.
		System.out.println(result == null ? operate + ": no result within 10 s" : line);
	}
}
