/*
 * Opens the device and reads the customer info on its own thread. It stores the serial number or
 * an error code in fields, then signals a main-looper handler that reports to the callback.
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
 * 获取设备信息线程。
 */
public class DeviceInfoThread extends Thread {
	private int errorCode;
	private PeripheralCallback callback;
	private String serialNumber = "";
	Bundle bundle = new Bundle();
	/**
	 * Stays at 5 when the caller passes zero or a negative timeout.
	 */
	private int mTimeOut = 5;

	public DeviceInfoThread(PeripheralCallback callback, int timeOut) {
		this.callback = callback;
		if (timeOut > 0) {
			mTimeOut = timeOut;
		}
	}

	/**
	 * The worker thread writes serialNumber or errorCode before it sends the message, so the
	 * handler reads values that are already set.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putString(Values.DEVICE_SERIAL_NUMBER, serialNumber);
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
		int net = SSFunInterface.SS_OpenDevice("SS");

		if (net < 0) {
			errorCode = -10003;
			handler.sendEmptyMessage(1);
			return;
		}

		// 获取设备信息(序列号)
		String[] strs = SSFunInterface.SS_DEV_GetCustomerInfo(mTimeOut);
		// The native call returns a status in element 0 ("0" means success) and the serial in
		// element 1.
		if (strs[0].equalsIgnoreCase("0")) {
			serialNumber = strs[1];
			handler.sendEmptyMessage(0);
		} else {
			// A non-numeric status would make Integer.valueOf throw a NumberFormatException on the
			// worker thread, and no message would be sent.
			errorCode = Integer.valueOf(strs[0]);
			handler.sendEmptyMessage(1);
		}
	}
}
