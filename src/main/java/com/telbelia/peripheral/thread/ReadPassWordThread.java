/*
 * Reads a password through SS_KEY_GetPinEncrypt on a worker thread and reports it to a
 * PeripheralCallback on the main thread. run opens the device, plays the password prompt and
 * stores strs[1] in password, or an error in errorCode, before posting message 0 or 1. handler
 * turns these into onSuccess under PASSWORD or onFail under ERROR_CODE.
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
 * 读取安全键盘密码键
 *
 */
public class ReadPassWordThread extends Thread {
	private PeripheralCallback callback;
	private int timeOut;

	public ReadPassWordThread(PeripheralCallback callback, int timeOut) {
		this.callback = callback;
		this.timeOut = timeOut;
	}

	Bundle bundle = new Bundle();
	private String password;
	private int errorCode;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putString(Values.PASSWORD, password);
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
		int res = SSFunInterface.SS_OpenDevice("SS");
		// An open failure uses -10003, the same code the card reading threads report.
		if (res < 0) {
			errorCode = -10003;
			handler.sendEmptyMessage(1);
			return;
		}
		SSFunInterface.SS_SOUND_Voice(Values.VOICE_SOUND_ENTRYPASSWORD);

		String[] strs = SSFunInterface.SS_KEY_GetPinEncrypt(timeOut);
		// strs[0] is the read length, or a negative code; a null result, a short array or a
		// negative status all report the same -15005 code.
		if (strs != null && strs.length >= 2) {
			if (Integer.parseInt(strs[0]) >= 0) {
				password = strs[1];
				handler.sendEmptyMessage(0);
			} else {
				errorCode = -15005;
				handler.sendEmptyMessage(1);
			}
		} else {
			errorCode = -15005;
			handler.sendEmptyMessage(1);
		}
	}
}
