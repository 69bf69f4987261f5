/*
 * Captures a fingerprint feature over the device's transparent channel. It opens the device, plays
 * a prompt, opens the channel, sends a fixed request and reads a framed reply. The payload becomes
 * an ISO-8859-1 string reported to the callback on the main thread. Every result goes through the
 * handler, which closes the channel before it calls back. The packet helpers turn the ASCII-digit
 * header into a full packet length.
 */
package com.telbelia.peripheral.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brilavex.SSFunInterface;
import com.telbelia.peripheral.PeripheralCallback;
import com.telbelia.peripheral.util.Values;

import java.io.UnsupportedEncodingException;

/**
 * 获取指纹特征值线程。
 */
public class FingerWrThread extends Thread {

	private int errorCode = 0;
	private PeripheralCallback callback;
	private String fingerFeature;
	Bundle bundle = new Bundle();
	private String fingerDeviceName = "";
	private int timeOut;

	public FingerWrThread(PeripheralCallback callback, String fingerDeviceName,
			int timeOut) {
		this.callback = callback;
		this.fingerDeviceName = fingerDeviceName;
		this.timeOut = timeOut;
	}

	/**
	 * Both branches close the transparent channel before the callback. This also happens on the
	 * failure paths that come before the channel was opened.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bundle.putInt(Values.ERROR_CODE, Values.Code_Success);
				bundle.putString(Values.FINGER_DEVICE_NAME, fingerDeviceName);
				bundle.putString(Values.FINGER_FEATURE, fingerFeature);
				SSFunInterface.SS_DEV_CloseTransparentTransmission();
				callback.onSuccess(bundle);
			} else if (msg.what == 1) {
				bundle.putInt(Values.ERROR_CODE, errorCode);
				bundle.putString(Values.FINGER_DEVICE_NAME, fingerDeviceName);
				SSFunInterface.SS_DEV_CloseTransparentTransmission();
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
		// The voice prompt plays before the channel opens, so it is heard even when the open below
		// fails.
		SSFunInterface.SS_SOUND_Voice(Values.VOIC_SOUNDE_FINGERPRINT);
		int ret = SSFunInterface
				.SS_FP_OpenTransparentTransmission(1);
		
		if(ret < 0){
			errorCode = ret;
			handler.sendEmptyMessage(1);
			return ;
		}
		
		byte[] sendBuf = { 0x02, 0x30, 0x30, 0x30, 0x34, 0x30, 0x3c, 0x30,
				0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x38, 0x03 };

		ret = SSFunInterface.SS_DEV_SendBuf(sendBuf, sendBuf.length);

		if (ret < 0) {
			errorCode = ret;
			handler.sendEmptyMessage(1);
			return;
		}

		// Single-element array used as an out-parameter, so recvPacket can return the payload
		// length.
		short[] retlen = new short[1];
		byte[] data = new byte[512];
		StringBuffer retCode = new StringBuffer();

		int nRet = recvPacket(retCode, retlen, data, this.timeOut);

		// Receive failures (-1 or -2) are all reported as -14002, so the original receive code is
		// lost.
		if (nRet < 0) {
			errorCode = -14002;
			handler.sendEmptyMessage(1);
			return;
		}

		// Only a reply code of "00" is accepted. When recvPacket read just the header, retCode
		// stays empty and this check fails.
		if (!retCode.toString().equalsIgnoreCase("00")) {
			errorCode = -14002;
			handler.sendEmptyMessage(1);
			return;
		}

		// Copies only the payload bytes that recvPacket reported, dropping the rest of the
		// 512-byte buffer.
		byte[] dataRet = new byte[retlen[0]];
		for (int i = 0; i < retlen[0]; i++) {
			dataRet[i] = data[i];
		}

		try {
			// ISO-8859-1 maps each byte to one char, so the caller can recover the raw feature
			// bytes from the string exactly.
			fingerFeature = new String(dataRet, "ISO8859-1");
		} catch (UnsupportedEncodingException e) {

			errorCode = -14002;
			handler.sendEmptyMessage(1);
			return;
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * 接收指纹模块返回的数据包
	 */
	private static int recvPacket(StringBuffer retCode, short[] retlen,
			byte[] data, int timeout) {

		// Room for a whole packet. The header and the remaining bytes are put together in tmpData.
		byte[] head = new byte[1024];
		short packlen;
		byte[] tmpData = new byte[1024];

		Log.e("FingerThread", "recvPacket============>" + timeout);

		// 获得包头数据
		int rLen1 = SSFunInterface.SDSS_rcvBuf(head, 5, timeout);
		Log.e("FingerThread", "recvPacket211====>" + rLen1);

		// The first 5 bytes carry the length digits that parsePackLen needs.
		if (rLen1 < 5) {
			return -1;
		}

		// 获取数据包长度
		packlen = parsePackLen(head);
		Log.e("FingerThread", "recvPacket3====>" + packlen);
		// The header goes at the start of tmpData, so the bytes received next follow it at offset
		// rLen1.
		System.arraycopy(head, 0, tmpData, 0, rLen1);
		// 获取包全部长度
		if (packlen > rLen1) {
			byte[] remainderBuff = new byte[packlen - rLen1];
			// 获得包中余下数据
			int rLen2 = SSFunInterface.SDSS_rcvBuf(remainderBuff, packlen
					- rLen1, timeout);

			if (rLen2 < packlen - rLen1) {// 返回信息长度不对
				return -2;
			}
			// The payload length comes from here. With a packet length of 44, hex_len is 42 and
			// retlen becomes 32.
			int hex_len = packlen - 2;

			System.arraycopy(remainderBuff, 0, tmpData, rLen1, rLen2);

			// Integer.toHexString of an ASCII digit byte such as 0x33 gives "33", and substring(1)
			// keeps "3". The two code bytes at offsets 5 and 6 therefore become a two-digit code.
			String highHex = Integer.toHexString(tmpData[5]);
			String highDigit = highHex.substring(1);
			String lowHex = Integer.toHexString(tmpData[6]);
			String lowDigit = lowHex.substring(1);
			String code = highDigit + lowDigit;

			retCode.append(code);
			retlen[0] = (short) (hex_len - 10);// 数据部分长度

			// The payload starts at offset 9 of the assembled packet, after the header and the
			// code bytes.
			System.arraycopy(tmpData, 9, data, 0, retlen[0]);
		}
		return 0;
	}

	private static short parsePackLen(byte[] buf) {
		short hiByte, loByte;
		short len;

		// Each of bytes 1 to 4 is taken as one digit and shifted in as a 4-bit nibble, with byte 1
		// as the most significant nibble. For the digits 0, 0, 1, 2: hiByte = 0, loByte = 1<<4|2 =
		// 18, and len = 18.
		hiByte = (short) (buf[1] - '0');
		loByte = (short) (buf[2] - '0');
		hiByte = (short) (hiByte << 4 | loByte);
		loByte = (short) (buf[3] - '0');
		len = (short) (buf[4] - '0');

		loByte = (short) (loByte << 4 | len);
		len = (short) (hiByte << 8 | loByte);

		// The total packet length is 5 header bytes, plus two bytes for each of the len+1 units,
		// plus 1 trailing byte. For len 18 this gives 5 + 2*19 + 1 = 44.
		len = (short) (5 + 2 * (len + 1) + 1); // 整包长度

		return len;
	}

}
