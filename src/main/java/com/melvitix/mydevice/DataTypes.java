/*
 * Shared constants for iMateInfo: the key names and int codes it uses to build result Bundles, two
 * fingerprint result codes, and enums naming the device operations and fingerprint capture stages.
 */
package com.melvitix.mydevice;

public class DataTypes {
    /**
     * Connection-state codes stored under TYPE; openBluetooth sends MSG_CONNED when the connection
     * succeeds and MSG_CANT when it fails.
     */
    public final static int MSG_CONNED = 0;
    public final static int MSG_CONNING = 1;
    public final static int MSG_NOCONN = 2;
    public final static int MSG_CANT = 3;
    /**
     * Bundle keys: every iMateInfo result is a fresh Bundle filled under these names, never the
     * peripheral's own keys.
     */
    public static final String TYPE = "TYPE";
    public static final String STATUS = "STATUS";
    public static final String message = "message";
    public static final String NAME = "name";
    public static final String CARDNUM = "CardNum";
    public static final String REGION = "55Region";
    public static final String DEVICEID = "deviceid";
    public static final String DATA = "data";

    public static final int FingerSuccess = 0;
    public static final int FingerFail = 1;
    public static final String KEY = "key";

    /**
     * iMateInfo.startImate has exactly one case per constant here, each calling its own private
     * reader.
     */
    public enum Operate{
        BLUETOOTH_LINK_STATUS,
        READ_IDENTITY,
        READ_IC_CARD,
        READ_MAGNETISM,
        READ_PASSWORD,
        FINGERPRINTEROLL,
        GET_SERVICE_NAME,
        GET_DEVICE_ID
    }

    public enum Finger{
        FINGER_INIT_INPUT, // 初始指紋
        FINGER_INPUT, //  指紋
        FINGER_VERIFY_INPUT, // 指紋再次
        FINGER_GET_INPUT, // 讀取

    }

}
