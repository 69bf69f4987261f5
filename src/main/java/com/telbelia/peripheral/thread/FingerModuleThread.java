/*
 * Opens the device, reads its electronic label and turns one character of that label into a
 * fingerprint-module name. It reports the name, or the failing status code, to the callback on the
 * main thread.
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
 * 获取指纹模块类型线程。
 */
public class FingerModuleThread extends Thread {
	private int errorCode;
	private PeripheralCallback callback;
	/**
	 * Passed straight to the native call without the positive-value check that DeviceInfoThread
	 * applies.
	 */
	private int timeOut;
	private String fingerDeviceName = "";

	Bundle bundle = new Bundle();

	public FingerModuleThread(PeripheralCallback callback, int timeOut) {
		this.callback = callback;
		this.timeOut = timeOut;
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putString(Values.FINGER_DEVICE_NAME, fingerDeviceName);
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
		String[] strs = SSFunInterface.SS_DEV_GetElectronicLabel(timeOut);
		if(strs[0].equalsIgnoreCase("0")){
			// The label is split on '-'. With fewer than six parts, the module counts as
			// unsupported.
			String[] tags = strs[1].split("-");
			if(tags.length < 6){
				fingerDeviceName = "暂不支持";
			}else {
				// Only the first character of the last part is used. For example, the parts
				// a-b-c-d-e-3x give "3x", so the character checked is "3". Digits 0 to 4 map to
				// fixed names, and anything else gets the same fallback text as a short label.
				String tag = tags[tags.length - 1];
				String itag = tag.substring(0,1);
				if ("0".equals(itag)) {
					fingerDeviceName = "无";
				} else if ("1".equals(itag)) {
					fingerDeviceName = "神思";
				} else if ("2".equals(itag)) {
					fingerDeviceName = "中正";
				} else if ("3".equals(itag)) {
					fingerDeviceName = "维尔";
				} else if ("4".equals(itag)) {
					fingerDeviceName = "方立";
				} else {
					fingerDeviceName = "暂不支持";
				}
			}

			// Success is sent even when the name is the fallback, so an unsupported module still
			// ends in onSuccess.
			handler.sendEmptyMessage(0);
		}else{
			errorCode  = Integer.valueOf(strs[0]);
			handler.sendEmptyMessage(1);
		}
	}
}
