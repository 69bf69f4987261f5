/*
 * Opens one USB device matched by vendor and product id, claims its first interface, and exchanges
 * data over its interrupt endpoints in 64-byte packets whose first byte holds the payload length.
 * Connection must succeed before Write and Read. Those calls and Close share static fields, so one
 * device is open at a time. When permission is missing, a background thread registers a receiver
 * and requests permission, while Connection polls hasPermission once a second. Write drains
 * pending input and then sends the data in 63-byte chunks; Read returns the payload of a single
 * packet.
 */
package com.brilavex;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class UsbComm {
    private final static String TAG = "UsbComm";
    private static UsbManager manager = null;
    private static UsbDevice mUsbDevice = null;
    private static UsbInterface mInterface = null;
    private static UsbDeviceConnection mDeviceConnection = null;
    private static UsbEndpoint epOut = null;
    private static UsbEndpoint epIn = null;
  /**
   * Each Connection call appends the vendor id and then the product id of every device it scans.
   * No method here clears it.
   */
  static ArrayList<String> USBDeviceList = new ArrayList<String>();

    /**
     * Used as the action of the permission PendingIntent and as the receiver's filter, so the
     * grant result comes back to mUsbReceiver.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.brilavex.UsbComm";
    public static PendingIntent mPermissionIntent;


    /**
     * Only interrupt-type endpoints are taken. If several share a direction, the last one wins.
     * When the interface has none, epIn and epOut keep their earlier values, which are null on a
     * first connection.
     */
    private static void getEndpoint(UsbDeviceConnection connection,
                                    UsbInterface intf) {
        int n = intf.getEndpointCount();
        for (int i = 0; i < n; i++) {
            UsbEndpoint endPoint = intf.getEndpoint(i);
            if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epOut = endPoint;
                }
                if (endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIn = endPoint;
                }
            }
        }
    }

    /**
     * Logs the device's descriptor fields at warning level. Called for every scanned device and
     * again for the chosen one.
     */
    private static void printUsbDevice(UsbDevice usbDevice) {
        Log.w(TAG, "describeContents=" + usbDevice.describeContents());
        Log.w(TAG, "getDeviceClass=" + usbDevice.getDeviceClass());
        Log.w(TAG, "getDeviceId=" + usbDevice.getDeviceId());
        Log.w(TAG, "getDeviceName=" + usbDevice.getDeviceName());
        Log.w(TAG, "getDeviceProtocol=" + usbDevice.getDeviceProtocol());
        Log.w(TAG, "getDeviceSubclass=" + usbDevice.getDeviceSubclass());
        Log.w(TAG, "getInterfaceCount=" + usbDevice.getInterfaceCount());
        Log.w(TAG, "getProductId=" + usbDevice.getProductId());
        Log.w(TAG, "getVendorId=" + usbDevice.getVendorId());
        Log.w(TAG, "hashCode=" + usbDevice.hashCode());
        Log.w(TAG, "toString=" + usbDevice.toString());
        Log.w(TAG, "CONTENTS_FILE_DESCRIPTOR=" + UsbDevice.CONTENTS_FILE_DESCRIPTOR);
        Log.w(TAG, "PARCELABLE_WRITE_RETURN_VALUE=" + UsbDevice.PARCELABLE_WRITE_RETURN_VALUE);

    }

    private static void printInterface(UsbInterface usbInterface) {
        Log.w(TAG, "UsbInterface.describeContents()=" + usbInterface.describeContents());
        Log.w(TAG, "UsbInterface.getEndpointCount()=" + usbInterface.getEndpointCount());
        Log.w(TAG, "UsbInterface.getId()=" + usbInterface.getId());
        Log.w(TAG, "UsbInterface.getInterfaceClass()=" + usbInterface.getInterfaceClass());
        Log.w(TAG, "UsbInterface.getInterfaceProtocol()=" + usbInterface.getInterfaceProtocol());
        Log.w(TAG, "UsbInterface.getInterfaceSubclass()=" + usbInterface.getInterfaceSubclass());
        Log.w(TAG, "UsbInterface.hashCode()=" + usbInterface.hashCode());
        Log.w(TAG, "UsbInterface.toString()=" + usbInterface.toString());
    }

    // Receives the permission result; Connection() polls hasPermission() instead
    private final static BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    }
                }
            }
        }
    };

    /**
     * Returns 0 when open, -1 with no UsbManager, -2 when no device matches, -3 with no interface,
     * -4 when permission never arrived, -5 when openDevice fails, and -6 when the interface can't
     * be claimed.
     */
    public static int Connection(Context ct, int vid, int pid) {

        // With nothing open, Close() hits a null connection and returns -1. The result is ignored
        // here, and the device and interface of an earlier failed attempt are dropped.
        Close();
        mUsbDevice = null;
        mInterface = null;

        manager = (UsbManager) ct.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return -1;
        }

        // HashMap order is undefined, so if two attached devices share the vid and pid, either one
        // may be chosen. The loop stops at the first match.
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Log.w(TAG, "deviceList.size()=" + deviceList.size());
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        Log.w(TAG, "deviceIterator.size()=" + deviceList.size());
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
           USBDeviceList.add(String.valueOf(device.getVendorId()));
            USBDeviceList.add(String.valueOf(device.getProductId()));
            printUsbDevice(device);
            if ((device.getVendorId() == vid) && (device.getProductId() == pid)) {
                mUsbDevice = device;
                break;
            }
        }

        if (mUsbDevice == null) {
            Log.w(TAG, "mUsbDevice == null true");
            return -2;
        }

        printUsbDevice(mUsbDevice);
        Log.w(TAG, "InterfaceCount=" + mUsbDevice.getInterfaceCount());

        // Only interface 0 is ever used; the device's other interfaces are ignored.
        if (mUsbDevice.getInterfaceCount() > 0) {
            mInterface = mUsbDevice.getInterface(0);
        }

        if (mInterface == null) {
            Log.w(TAG, "mInterface == null true");
            return -3;
        }

        printInterface(mInterface);

        if (!manager.hasPermission(mUsbDevice)) {
            Log.w(TAG, "manager.hasPermission(mUsbDevice) false");
            // The request runs on its own thread and Connection doesn't join it. Progress is seen
            // only through the hasPermission polling below.
            Thread permissionRequest = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The request code is always 0 and the intent is immutable. A fresh
                    // PendingIntent is built on each request.
                    mPermissionIntent = PendingIntent.getBroadcast(ct, 0, new Intent(ACTION_DEVICE_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
                    IntentFilter permissionFilter = new IntentFilter(ACTION_DEVICE_PERMISSION);
                    // Android 14 refuses a receiver of an app's own broadcast without the export flag of Android 13.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ct.registerReceiver(mUsbReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        ct.registerReceiver(mUsbReceiver, permissionFilter);
                    }
                    manager.requestPermission(mUsbDevice, mPermissionIntent);
                }
            });
            permissionRequest.start();
        }
        // Wait up to about 20 seconds for the user to grant permission
        for (int i = 0; i <= 20; i++) {
            if (manager.hasPermission(mUsbDevice)) {
                Log.w(TAG, "if(manager.hasPermission(mUsbDevice)) true");
                Log.w(TAG, "manager.hasPermission(mUsbDevice) success");
                UsbDeviceConnection connection = manager.openDevice(mUsbDevice);
                if (connection == null) {
                    return -5;
                } else {
                    // force=true lets Android detach a kernel driver bound to the interface. On
                    // failure the connection is closed before returning, so no handle stays open.
                    if (!connection.claimInterface(mInterface, true)) {
                        connection.close();
                        return -6;

                    }

                    mDeviceConnection = connection;
                    // Endpoints are looked up only after a successful claim, so Write and Read use
                    // those of the claimed interface.
                    getEndpoint(mDeviceConnection,mInterface);
                    return 0;
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        return -4;
    }

    /**
     * USB_ACKLEN is the fixed packet size and packetDataLen is that size minus the length byte (64
     * - 1 = 63). Neither is final, so changing one without the other breaks the packet format.
     */
    static int USB_ACKLEN=64;
    static int packetDataLen=63;
    public static int Write(byte[] data, int bufLen) {
        if (mDeviceConnection == null) {
            return -1;
        }
        int resint = -1;

        // Drain any pending input before sending
        do {
            byte[] btemp = new byte[USB_ACKLEN];
            resint = mDeviceConnection.bulkTransfer(epIn, btemp, USB_ACKLEN, 10);
        }while (resint>0) ;

            // Each packet: one length byte followed by up to 63 data bytes
            int n = bufLen / packetDataLen;
            int i = 0;
            for (i = 0; i < n; i++) {
                byte[] sendData = new byte[USB_ACKLEN];
                sendData[0] = (byte) packetDataLen;
                System.arraycopy(data, packetDataLen * i, sendData, 1, packetDataLen);
                // Each packet has a 600 ms timeout. A negative result returns -1, but packets
                // already sent are not taken back.
                int iFlag = mDeviceConnection.bulkTransfer(epOut, sendData, USB_ACKLEN, 600);
                if (iFlag < 0) {
                    return -1;
                }
            }
            int m = bufLen % packetDataLen;
            if (m > 0) {
                byte[] sendData = new byte[USB_ACKLEN];
                sendData[0] = (byte) m;
                System.arraycopy(data, packetDataLen * i, sendData, 1, m);
                int iFlag = mDeviceConnection.bulkTransfer(epOut, sendData, USB_ACKLEN, 600);
                if (iFlag < 0) {
                    return -1;
                }
            }


        return 0;


    }

    /**
     * Performs one transfer with a 600 ms timeout and returns the payload length taken from the
     * first byte. A timeout gives 0, so replies longer than 63 bytes need several calls. buf must
     * hold that many bytes, or arraycopy throws and -1 is returned.
     */
    public static int Read(byte[] buf, int lenToRead) {
        int readLen = 0;
        if (mDeviceConnection == null) {
            return -1;
        }
        try {
            byte[] btemp = new byte[USB_ACKLEN];
            int resint = mDeviceConnection.bulkTransfer(epIn, btemp, USB_ACKLEN, 600);
            if (resint > 0) {
                // First byte of the packet holds the payload length
                readLen = btemp[0];
                System.arraycopy(btemp, 1, buf, 0, readLen);
            }

        } catch (Exception e) {
            return -1;
        }
        return readLen;
    }

    /**
     * Releases the interface and closes the connection. The fields are cleared only when both
     * calls succeed. With no open connection the null access is caught and -1 is returned. epIn
     * and epOut are left as they were.
     */
    public static int Close() {
        try {
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
            mDeviceConnection = null;
            mInterface = null;
            mUsbDevice = null;
        } catch (Exception e) {
            Log.w(TAG, "usb Close=" + e.getMessage());
            return -1;
        }
        return 0;
    }
}
