/*
 * Keeps one Bluetooth serial (RFCOMM) link to a paired device in static fields and exposes it
 * through integer status codes. Connection first probes any existing link with an eight-byte
 * write. Otherwise it searches bonded devices for a name containing the given text and opens a
 * socket to the first match that connects. Write, Read and Close then work on the streams and
 * socket it stored, so there is one link per process. getContext fetches the application context
 * by reflection and returns null if that fails.
 */
package com.brilavex;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class BlueToothComm {
	public static final String TAG="BlueToothComm";
	/**
	 * Standard Serial Port Profile UUID, used to look up the RFCOMM service on the remote device.
	 */
	private static UUID SS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private static BluetoothAdapter mAdapter = null;
	private static BluetoothDevice mDevice = null;
	private static BluetoothSocket mSocket = null;
	private static InputStream mInputStream = null;
	private static OutputStream mOutputStream = null;
	
	
	/**
	 * Holds the class lock for the whole lookup; any exception in the reflection chain is printed
	 * and null is returned.
	 */
	public static Context getContext() {
        synchronized (BlueToothComm.class) {
        	Context context = null;
            try {
                // Obtain the application context through ActivityThread reflection
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentActivityThread");
                Object currentActivityThread = method.invoke(activityThread);
                Method method2 = currentActivityThread.getClass().getMethod("getApplication");
                context = (Context) method2.invoke(currentActivityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return context;
        }
	}
	
	/**
	 * Returns 0 when connected (or already connected), -1 with no adapter, -2 when Bluetooth is
	 * off, -3 with no bonded devices, and -4 when no matching device accepted a connection.
	 */
	public static int Connection( String blueToothName )
	{
		Log.w(TAG, "Connection  begin...");
		// If a test write succeeds, the link is already open
		byte WriteDataBuffer[] = new byte[8];
		// With no open stream, Write returns -2 at once, so a first call falls through to the
		// search. With a live link, eight zero bytes are actually sent to the device.
		int flag = Write(WriteDataBuffer, 8);
		if (0 == flag) {
			return 0;
		}
		
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mAdapter == null) {
			Log.w(TAG, "Connection  mAdapter is null");
			return -1;
		}
        if (!mAdapter.isEnabled()) {
        	Log.w(TAG, "mAdapter.isEnabled is false");
            return -2;
        }

        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        if (pairedDevices.size() <= 0) {
        	return -3;
        }
        ArrayList<BluetoothDevice> ALBluetoothDevice = new ArrayList<BluetoothDevice>();
        for (BluetoothDevice bd : pairedDevices) {
        	ALBluetoothDevice.add(bd);
        }

        // An active discovery scan slows RFCOMM connects, so it is stopped before any connect
        // attempt.
        mAdapter.cancelDiscovery();
        for (int i = 0; i < ALBluetoothDevice.size(); i++) {
        	BluetoothDevice cDevice = ALBluetoothDevice.get(i);
        	String theBlueToothName = cDevice.getName();
        	// Substring match: a device named "Reader-01" matches "Reader". Every bonded device
        	// that matches is tried in turn until one connects.
        	if (theBlueToothName.indexOf(blueToothName) >= 0) {
        		mDevice = cDevice;
        		try {
        			mSocket = mDevice.createRfcommSocketToServiceRecord(SS_UUID);
        			Log.w(TAG, "Connection  mSocket.connect() begin...");
        			mSocket.connect();
        			Log.w(TAG, "Connection  mSocket.connect() end...");
        			mInputStream = mSocket.getInputStream();
        			mOutputStream = mSocket.getOutputStream();
        			return 0;
        		} catch (Exception e) {
        			Log.w(TAG, theBlueToothName + "连接错误，错误信息为：" + e.getMessage());
        		}
        	}
        }
        
		return -4;	
	}
	
	/**
	 * Sends the first iLen bytes and flushes. Returns 0 on success, -1 on an I/O error, and -2
	 * when no link is open.
	 */
	public static int Write( byte[] WriteBuffer, int iLen )
	{		
		if (mOutputStream == null) {
			return -2;
		}
		try {
			mOutputStream.write(WriteBuffer, 0, iLen);
			mOutputStream.flush();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	/**
	 * Doesn't block for data: returns 0 when nothing is available, otherwise up to iLen bytes
	 * read. Returns -3 when not connected and -2 on an I/O error.
	 */
	public static int Read( byte[] RetBuffer, int iLen )
	{
		int nRet = -1;
		int nAvailable = 0;
		try {
			if (mInputStream == null) {
				return -3;
			}
			nAvailable = mInputStream.available();
			if (nAvailable > 0) {
				nRet = mInputStream.read(RetBuffer, 0, iLen);
			}
			else {
				nRet = 0;
			}			
		} catch (IOException e) {
			e.printStackTrace();
			nRet = -2;
		}		
        return nRet; 
	}

	/**
	 * Stops at the first failure: -1 for the input stream, -2 for the output stream, -3 for the
	 * socket. Later resources then stay open and their fields stay set.
	 */
	public static int Close()
	{
		if (mInputStream != null) {
			try {
				mInputStream.close();
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}			
		}
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
				mOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			}			
		}
		if (mSocket != null) {
			try {
				mSocket.close();
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
				return -3;
			}			
		}
		return 0;
	}
}
