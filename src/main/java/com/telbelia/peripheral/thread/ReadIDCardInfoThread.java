/*
 * Reads an ID card on a worker thread through SSFunInterface and hands the result to a
 * PeripheralCallback on the main thread. run opens the device, plays the ID card prompt and takes
 * a string array from getIdCardInfo. It copies the fields into identityInfoBean before posting
 * message 0, or sets errorCode and posts 1; handler then reads those fields on the main looper.
 */
package com.telbelia.peripheral.thread;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.brilavex.SSFunInterface;
import com.telbelia.peripheral.PeripheralCallback;
import com.telbelia.peripheral.BrilavexIdentityInfoBean;
import com.telbelia.peripheral.util.Values;

/**
 * 身份证读取线程
 *
 */
public class ReadIDCardInfoThread extends Thread {
	private PeripheralCallback callback;
	private int timeOut;

	public ReadIDCardInfoThread(PeripheralCallback callback, int timeOut) {
		this.callback = callback;
		this.timeOut = timeOut;
	}

	Bundle bundle = new Bundle();
	BrilavexIdentityInfoBean identityInfoBean = new BrilavexIdentityInfoBean();

	private int errorCode;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putParcelable(Values.ID_CARD_INFO, identityInfoBean);
				callback.onSuccess(bundle);
			} else if (msg.what == 1) {
				bundle.putInt(Values.ERROR_CODE, errorCode);
				callback.onFail(bundle);
			}
		}
	};

	@Override
	public void run() {
		super.run();

		// 打开设备
		int net = SSFunInterface.SS_OpenDevice("SS");
		if (net < 0) {
			errorCode = -10003;
			handler.sendEmptyMessage(1);
			return;
		}

		SSFunInterface.SS_SOUND_Voice(Values.VOICE_SOUND_IDCARD);
		String[] idInfo = SSFunInterface.getIdCardInfo(timeOut);

		// Status "0" and "1" both count as success; any other status is parsed as the integer
		// error code, so it must be numeric.
		if (idInfo[0].equalsIgnoreCase("0")||idInfo[0].equalsIgnoreCase("1")) {
			identityInfoBean.fullName = idInfo[1];
			identityInfoBean.gender = idInfo[2];
			identityInfoBean.nation = idInfo[3];
			// Joining the three slices gives back the first eight characters unchanged, and throws
			// when the value has fewer than eight.
			identityInfoBean.birthday = idInfo[4].substring(0, 4) + idInfo[4].substring(4, 6) + idInfo[4].substring(6, 8);
			identityInfoBean.address = idInfo[5];
			identityInfoBean.identityCardNumber = idInfo[6];
			identityInfoBean.organization = idInfo[7];
			identityInfoBean.effectiveDate = idInfo[8];
			identityInfoBean.expDate = idInfo[9];
			// A null index 11 leaves fingerData unset, while index 10 is decoded unconditionally.
			if (idInfo[11] != null) {
				identityInfoBean.fingerData = Base64.decode(idInfo[11], Base64.DEFAULT);
			}
			byte[] b = Base64.decode(idInfo[10], Base64.DEFAULT);
			// decodeByteArray reads a fixed 38862 bytes from offset 0, so the decoded photo data
			// must be at least that long.
			identityInfoBean.photo = BitmapFactory.decodeByteArray(b, 0, 38862);
			handler.sendEmptyMessage(0);
		} else {
			errorCode = Integer.valueOf(idInfo[0]);
			handler.sendEmptyMessage(1);
		}
	}

}
