/*
 * Gives callers one entry point for the peripheral's operations. Each call runs the blocking
 * native SSFunInterface work off the caller's thread. Connect and the two key downloads post a
 * Message to the main-looper handler, which turns it into onSuccess or onFail on the UI thread.
 * Disconnect calls the callback straight from its worker thread. Fingerprint, serial number, card
 * and password reads are handed to the thread classes, which deliver their own results.
 */
package com.telbelia.peripheral;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavex.SSFunInterface;
import com.telbelia.peripheral.thread.DeviceInfoThread;
import com.telbelia.peripheral.thread.FingerWrThread;
import com.telbelia.peripheral.thread.ReadBankCardInfoThread;
import com.telbelia.peripheral.thread.ReadIDCardInfoThread;
import com.telbelia.peripheral.thread.ReadPassWordThread;
import com.telbelia.peripheral.util.Values;

public class BrilavexPeripheral {

	private Context context = null;
	/**
	 * This single Bundle is reused by the handler for every result, so keys from earlier results
	 * stay in it and the same object is passed to every callback.
	 */
	Bundle bundle = new Bundle();
	private String serialNumber = "";
	public BrilavexPeripheral(){
		
	}
	/**
	 * The context is only stored here. No method in this class reads it.
	 */
	public BrilavexPeripheral(Context context) {
		this.context = context;
	}
	/**
	 * 连接设备
	 */
	public  void connectDevice(PeripheralCallback callback,int timeOut) {
		// The callback travels with its result, so overlapping operations each hear their own.
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						// Here only a return of 0 counts as success. Any other value is reported
						// as -10003.
						int ret = SSFunInterface.SS_OpenDevice("SS");
						if(ret == 0 ){
							handler.obtainMessage(0, callback).sendToTarget();

						}else{
							// The failure code goes in arg1, which the handler copies into
							// ERROR_CODE.
							handler.obtainMessage(1, -10003, 0, callback).sendToTarget();
						}
					}
					
				}
			).start();
		
	}

	/**
	 * 断开设备连接
	 */
	public  void disConnectDevice(PeripheralCallback callback) {
		
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						// A fresh local Bundle shadows the shared field. onSuccess and onFail run
						// on this worker thread, not the main thread.
						Bundle bundle = new Bundle();
						int ret = SSFunInterface.CloseDevice();
						
						if (ret == 0) {
							bundle.putInt(Values.ERROR_CODE, Values.Code_Success);
							callback.onSuccess(bundle);
						} else {
							bundle.putInt(Values.ERROR_CODE, ret);
							callback.onFail(bundle);
						}
						
					}
					
					
				}
		).start();		
	}

	/**
	 * 获取指纹特征值
	 */
	public  void getFingerFeature(PeripheralCallback callback,int timeOut) {

		// Passes a fixed device name, which FingerWrThread echoes back under FINGER_DEVICE_NAME.
		new FingerWrThread(callback, "维尔", timeOut).start();
	}

	/**
	 * 获取设备序列号
	 */
	public  void getSerialNo(PeripheralCallback callback,int timeOut) {
		new DeviceInfoThread(callback,  timeOut).start();
	}

	/**
	 * 读取银行卡信息
	 */
	public  void readBankCardInfo(PeripheralCallback callback,
							  int type, int timeOut) {
		new ReadBankCardInfoThread(callback,  type, timeOut).start();

	}

	/**
	 * 读取居民身份证信息
	 */
	public  void ReadIDCardInfo(PeripheralCallback callback,  int timeOut) {
		new ReadIDCardInfoThread(callback,  timeOut).start();
	}

	/**
	 * 下载主密钥
	 */
	public  void loadMainKey(PeripheralCallback callback, final String mainKey,
							 final int algorithmType, final int timeOut) {
	new Thread(
			new Runnable(){
				@Override
				public void run() {
					// Unlike connectDevice, only a negative open result stops the download here.
					// Zero or positive results go on.
					int net = SSFunInterface.SS_OpenDevice("SS");
					if (net < 0) {
						handler.obtainMessage(1, -10003, 0, callback).sendToTarget();
						return;
					}
					// The first argument is fixed at 0, and the key's length is passed as its char
					// count.
					int nRet = SSFunInterface.SS_KEY_DownloadMasterKey(0,
							 algorithmType, mainKey,
							mainKey.length(), timeOut);
					if(nRet == 0 ){
						handler.obtainMessage(0, callback).sendToTarget();
						
					}else{
						handler.obtainMessage(1, nRet, 0, callback).sendToTarget();
					}
					
				}
				
			}
		).start();
	}

	/**
	 * 下载工作密钥
	 */
	public  void loadWorkKey(PeripheralCallback callback, final String workKey,
							 final int algorithmType, final int timeOut) {
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						// Same open check and failure code as loadMainKey. The result handling
						// below also matches.
						int net = SSFunInterface.SS_OpenDevice("SS");
						if (net < 0) {
							handler.obtainMessage(1, -10003, 0, callback).sendToTarget();
							return;
						}
						int nRet = SSFunInterface.SS_KEY_DownloadWorkKey(0,
							 algorithmType, workKey,
								workKey.length(), timeOut);
						if(nRet == 0 ){
							handler.obtainMessage(0, callback).sendToTarget();
							
						}else{
							handler.obtainMessage(1, nRet, 0, callback).sendToTarget();
						}
						
					}
					
				}
			).start();
	}

	/**
	 * 读取密码
	 */
	public  void readPassword(PeripheralCallback callback,
							  final int timeOut) {
		new ReadPassWordThread(callback, timeOut).start();

	}

	/**
	 * what 0 means success, 1 means failure with the code in arg1, 2 means serial number; no path
	 * in this class sends 2. obj is the caller's callback.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so every callback posted through here runs on the UI thread.
		public void handleMessage(Message msg) {
			PeripheralCallback callback = (PeripheralCallback) msg.obj;
			if (msg.what == 0) {
				bundle.putInt(Values.ERROR_CODE, Values.Code_Success);
				callback.onSuccess(bundle);
			} else if (msg.what == 1) {
				bundle.putInt(Values.ERROR_CODE, msg.arg1);
				callback.onFail(bundle);
			} else if (msg.what == 2) {
				bundle.putString(Values.DEVICE_SERIAL_NUMBER, serialNumber);
				callback.onSuccess(bundle);
			}
		};
	};
}
