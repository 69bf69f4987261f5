/*
 * Checks that the device opens, then hands the fingerprint capture to FingerWrThread with the same
 * callback. Its own handler reports only a failed open.
 */
package com.telbelia.peripheral.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavex.SSFunInterface;
import com.telbelia.peripheral.PeripheralCallback;
import com.telbelia.peripheral.util.Values;

/**
 * 获取指纹特征值线程。
 */
public class FingerThread extends Thread {

	private int errorCode = 0;
	private PeripheralCallback callback;
	Bundle bundle = new Bundle();
	/**
	 * Nothing assigns this field, so FingerWrThread receives an empty string and reports an empty
	 * device name.
	 */
	private String fingerDeviceName = "";

	private int timeOut;

	public FingerThread(PeripheralCallback callback, int timeOut) {
		this.callback = callback;
		this.timeOut = timeOut;
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putInt(Values.ERROR_CODE, Values.Code_Success);
				bundle.putString(Values.FINGER_DEVICE_NAME, fingerDeviceName);
				callback.onSuccess(bundle);
			} else if (msg.what == 1) {
				bundle.putInt(Values.ERROR_CODE, errorCode);
				bundle.putString(Values.FINGER_DEVICE_NAME, fingerDeviceName);
				callback.onFail(bundle);
			}
		}
	};

	@Override
	public void run() {
		super.run();
		int net = SSFunInterface.SS_OpenDevice("SS");
		if (net < 0) {
			errorCode = -10003;
			handler.sendEmptyMessage(1);
			return;
		}
		// Once this line runs, the new thread owns the callback and delivers the final result.
		// This thread sends no message of its own.
		new FingerWrThread(callback, fingerDeviceName, timeOut).start();
	}
}
