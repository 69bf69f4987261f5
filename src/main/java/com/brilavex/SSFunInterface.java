/*
 * Static front end to a native device library. Nearly every public method takes one shared
 * ReentrantLock, passes its arguments to a JniCommApi or IdCardInterface method, releases the lock
 * in a finally block and returns the native result. Many operations exist under two or three names
 * that make the same call, and some have a shorter form that fixes a 20-second timeout. Methods
 * that return String[] put the result code as text in slot 0 and GBK-decoded output buffers in the
 * later slots. Most of them fill those slots only on success, but the SS_WSB methods fill them
 * whatever the result. Small helpers convert between bytes and hex text and read values out of
 * tag/length/value strings.
 */
package com.brilavex;

import android.app.Application;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SSFunInterface {
    public static final String TAG = "SSFunInterface";

    /**
     * Shared by the wrappers below: each native call runs between lock() and an unlock() in
     * finally, so calls from different threads reach the device one at a time, and an exception
     * thrown from native code still releases the lock. Because the lock is reentrant, a thread
     * that already holds it can take it again without blocking.
     */
    private static Lock lock = new ReentrantLock();

    /*
     * 本函数用于把一个字节数组转换为16进制字符串 Bytes[2,30] ---> "021E"
     */
    public final static String bytesToHexString(byte[] bArray) {
        // Appends two uppercase hex digits per byte, so the result is twice the array length. An
        // empty array gives "" and a null array throws NullPointerException at bArray.length. The
        // capacity passed to the buffer is only a starting size and it grows as needed.
        final StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255 before conversion: (byte)0xFE is
            // -2, masks to 254 and prints "fe", whereas toHexString(-2) would print "fffffffe".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // toHexString gives one digit for values below 16, so a leading 0 is appended first: 2
            // gives "2" and becomes "02".
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /*
     * 本函数用于把一个给定长度的字节数组转换为16进制字符串 Bytes[2,30,55] ---> "021E37"
     */
    public final static String bytesToHexString(byte[] bArray, int bArrayLen) {
        // Copies only the first bArrayLen bytes and converts those, e.g. [2,30,55,9] with length 3
        // gives "021E37". A length above bArray.length makes arraycopy throw
        // IndexOutOfBoundsException, and a negative one fails at the allocation. SS_ICC_ApduHex
        // uses this to hex only the response bytes the device reported.
        byte[] cArray = new byte[bArrayLen];
        System.arraycopy(bArray, 0, cArray, 0, bArrayLen);
        return bytesToHexString(cArray);
    }

    //char转byte
    private static byte charToByte(char c) {
        // The position in the digit table is the nibble value: '7' gives 7 and 'E' gives 14. The
        // table holds only uppercase letters, which is why hexStringToBytes uppercases its input
        // first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /*
     * 本函数用于把16进制字符串转换为字节数组 "021E" ---> Bytes[2,30]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Both null and empty input return null rather than an empty array; SS_ICC_ApduHex treats
        // that null as its input-error case.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input such as "1e" match the uppercase-only table in
        // charToByte.
        hexString = hexString.toUpperCase();
        // Characters are taken in pairs by integer division, so an odd-length string loses its
        // last character: "021E3" yields 2 bytes.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair is the high nibble and the second the low one: "1E"
            // gives 1 << 4 | 14 = 30.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }


    /**
     * 在TLV结构的字符串中(1位标签+3位十进制长度+值),获取指定域值
     *
     * @param tag
     * @param tlvStr
     * @return 域值，""代表未找到
     */
    public static String getTagValue(String tag, String tlvStr) {
        // Scans entries from the front, dropping each one that does not match. Example: for tlvStr
        // "A003abcB002xy" and tag "b", entry A has length 3, so its 7 characters are deleted,
        // leaving "B002xy"; B matches ignoring case and "xy" is returned. When no entry matches,
        // the scan ends once fewer than four characters remain.
        int tagValueLen = 0;
        String tagValue = "";
        int index = 0;
        // The method works on a copy, so skipped entries can be deleted without changing tlvStr; a
        // null tlvStr throws NullPointerException here.
        StringBuilder sb = new StringBuilder(tlvStr);

        // Four characters is the smallest possible header (one tag character plus three length
        // digits); a shorter remainder ends the scan.
        while (sb.length() >= 4) {
            // index is never advanced, so each pass reads the entry now at the start of the
            // buffer, which the delete below has just exposed.
            String strTag = sb.substring(index, index + 1);
            if (strTag.equals(""))
                return "";
            // The three length characters must be decimal digits; anything else makes
            // Integer.valueOf throw NumberFormatException to the caller.
            tagValueLen = Integer.valueOf(sb.substring(index + 1, index + 4));

            if (strTag.equalsIgnoreCase(tag)) {

                // If the stated length runs past the end of the string, substring throws
                // StringIndexOutOfBoundsException instead of returning a shorter value.
                tagValue = sb.substring(index + 4, index + 4 + tagValueLen);
                return tagValue;
            } else {
                // Removes the header and the value together (4 + length characters) so the next
                // entry starts at position 0. StringBuilder.delete clamps its end to the buffer
                // length, so an overlong length on a skipped entry just clears the rest.
                sb.delete(0, index + 4 + tagValueLen);
            }
        }

        return "";
    }

    /**
     * Opens the device using the caller's Context, which serves only to find the app's data
     * directory for the native layer.
     */
    public static int OpenDevice(Context ct, String vidpidOrblueToothName) {
        String appPath;
        int retCode;

        // dataDir is the app's private data directory path; ct must not be null.
        appPath = ct.getApplicationContext().getApplicationInfo().dataDir;

        // One lock covers both open attempts, so no other wrapper can run between the first try
        // and the second.
        lock.lock();
        try {
            // The first attempt passes port 0, baud 0, an empty path and a fixed identifier
            // string. A result of 0 counts as success and is returned at once; returning inside
            // try still runs the finally that unlocks.
            retCode = JniCommApi.OpenDeviceComm(0, 0, "", "261A0012");
            if (0 == retCode)
                return retCode;
            // Reached only when the first attempt returned non-zero. It uses the app directory and
            // the caller's vidpid or Bluetooth name, and its result replaces the first one.
            retCode = JniCommApi.OpenDevice(appPath, vidpidOrblueToothName);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Opens without a Context argument and makes a single open attempt, without the
     * fixed-identifier first try that OpenDevice makes.
     */
    public static int SS_OpenDevice(String vidpidOrblueToothName) {
        String appPath = "";
        int retCode = -1;

        try {
            // Reflection on android.app.ActivityThread.currentApplication returns the running
            // Application, so the caller need not pass a Context.
            Application application = (Application) Class
                    .forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
            appPath = application.getApplicationContext().getApplicationInfo().dataDir;
        } catch (Exception e) {
            e.printStackTrace();
        }

        lock.lock();
        try {
            retCode = JniCommApi.OpenDevice(appPath, vidpidOrblueToothName);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Port and baud variant. Like the Context overload it first tries the fixed-identifier open,
     * and only on a non-zero result opens with nPort, nBaud, the app directory and the caller's
     * name.
     */
    public static int OpenDevice(Context ct, int nPort, int nBaud, String vidpidOrblueToothName) {
        String appPath;
        int retCode;

        appPath = ct.getApplicationContext().getApplicationInfo().dataDir;
        lock.lock();
        try {
            retCode = JniCommApi.OpenDeviceComm(0, 0, "", "261A0012");
            if (0 == retCode)
                return retCode;
            retCode = JniCommApi.OpenDeviceComm(nPort, nBaud, appPath, vidpidOrblueToothName);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Port and baud variant that finds the app directory by reflection and makes one
     * OpenDeviceComm attempt, with no fixed-identifier first try; a failed lookup leaves the path
     * "".
     */
    public static int SS_OpenDevice(int nPort, int nBaud, String vidpidOrblueToothName) {
        String appPath = "";
        int retCode = -1;

        try {
            Application application = (Application) Class
                    .forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
            appPath = application.getApplicationContext().getApplicationInfo().dataDir;
        } catch (Exception e) {
            e.printStackTrace();
        }

        lock.lock();
        try {
            retCode = JniCommApi.OpenDeviceComm(nPort, nBaud, appPath, vidpidOrblueToothName);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Second name for SS_OpenDevice(int, int, String); both give the same result for the same
     * arguments.
     */
    public static int SS_DEV_OpenDevice(int nPort, int nBaud, String vidpidOrblueToothName) {

        return SS_OpenDevice(nPort, nBaud, vidpidOrblueToothName);
    }

    /**
     * Forwards to the native call under the lock and returns its code unchanged; takes no
     * arguments.
     */
    public static int SS_DEV_CloseTransparentTransmission() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSDEVCloseTransparentTransmission();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * ss_dev_beep, SS_DEV_Beep and ss_devBeep all make the same native beep call under the lock,
     * with both arguments passed through unchanged; they differ only in the starting value of
     * retCode, which the native result replaces.
     */
    public static int ss_dev_beep(int nTimes, int n100millitimes) {
        int retCode = 0;

        lock.lock();
        try {
            retCode = JniCommApi.ssdevbeep(nTimes, n100millitimes);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_DEV_Beep(int nTimes, int n100millitimes) {
        int retCode = 0;

        lock.lock();
        try {
            retCode = JniCommApi.ssdevbeep(nTimes, n100millitimes);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * SS_CloseDevice and SS_DEV_CloseDevice forward here, so all three names share this lock and
     * this native call.
     */
    public static int CloseDevice() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.CloseDevice();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_CloseDevice() {
        return CloseDevice();
    }

    public static int SS_DEV_CloseDevice() {
        return CloseDevice();
    }

    /**
     * Sends DataLen bytes of DataBuf with the two command values and waits up to timeOut for the
     * reply in outbuf. The length of outbuf is not passed to native code, so the caller sizes it
     * for the reply.
     */
    public static int SS_dev_writeAndReadBufFromComm(int cmd1, int cmd2, byte[] DataBuf, int DataLen, byte[] outbuf, int timeOut) {
        int retCode = 0;

        lock.lock();
        try {
            retCode = JniCommApi.writeAndReadBufFromComm(cmd1, cmd2, DataBuf,
                    DataLen, outbuf, timeOut);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Second name for SS_dev_writeAndReadBufFromComm, with the same arguments and result.
     */
    public static int SS_DEV_WriteAndReadBufFromComm(int cmd1, int cmd2, byte[] DataBuf, int DataLen, byte[] outbuf, int timeOut) {
        return (SS_dev_writeAndReadBufFromComm(cmd1, cmd2, DataBuf, DataLen,
                outbuf, timeOut));
    }


    /**
     * Returns four slots: [0] the native code as text, then the device type, software version and
     * hardware version. Each 256-byte buffer is newly allocated, so bytes the device does not
     * write stay zero.
     */
    public static String[] SS_DEV_GetDeviceTypeAndVersion(int waitTimeSecs) {
        int retCode;
        byte[] OutDeviceType = new byte[256];
        byte[] OutSoftVersion = new byte[256];
        byte[] OutHardWareVersion = new byte[256];
        String[] devVerInfo = new String[4];
        devVerInfo[0] = "-1";

        lock.lock();
        try {
            retCode = JniCommApi.SSDEVGetDeviceTypeAndVersion(OutDeviceType,
                    OutSoftVersion, OutHardWareVersion, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        devVerInfo[0] = Integer.toString(retCode);
        // On a non-zero code, slots 1 to 3 stay null, so callers must check slot 0 before reading
        // them.
        if (0 != retCode)
            return devVerInfo;

        try {
            // Each whole 256-byte buffer is decoded as GBK. trim() removes the trailing zero bytes
            // (NUL sorts below ' ') as well as spaces, leaving only the text the device wrote.
            devVerInfo[1] = new String(OutDeviceType, "GBK").trim();
            devVerInfo[2] = new String(OutSoftVersion, "GBK").trim();
            devVerInfo[3] = new String(OutHardWareVersion, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return devVerInfo;
    }

    /**
     * Returns two slots: [0] the native code and [1] the label text. The buffer is 1024 bytes,
     * larger than the 256-byte buffers used for version and customer info.
     */
    public static String[] SS_DEV_GetElectronicLabel(int waitTimeSecs) {
        int retCode;
        byte[] electronicLabelBuf = new byte[1024];
        String[] electronicLabelInfo = new String[2];
        electronicLabelInfo[0] = "-1";

        lock.lock();
        try {
            retCode = JniCommApi.SSDEVGetElectronicLabel(electronicLabelBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        electronicLabelInfo[0] = Integer.toString(retCode);
        // A non-zero code leaves slot 1 null.
        if (0 != retCode) {
            return electronicLabelInfo;
        }

        try {
            electronicLabelInfo[1] = new String(electronicLabelBuf, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return electronicLabelInfo;
    }

    /**
     * 获取设备类型
     *
     * @return -1失败，电子标签含"k"或"K"时为1，否则为0
     */
    public static int SS_DEV_GetDevType() {
        // Reads the electronic label with a fixed 5-second wait. Any code other than "0" leaves
        // the result at -1.
        String[] retString;
        int retCode = -1;

        retString = SS_DEV_GetElectronicLabel(5);
        // Compares the code text with "0"; since the text comes from Integer.toString, the
        // case-insensitive compare behaves like a plain equality check.
        if (retString[0].equalsIgnoreCase("0")) {
            // Any 'k' or 'K' anywhere in the label text gives 1, so a label "AK20" gives 1 and
            // "A20" gives 0.
            if (retString[1].contains("k")
                    || retString[1].contains("K")) {
                retCode = 1;
            } else {
                retCode = 0;
            }
        }

        return retCode;
    }

    public static int SS_DEV_SetCustomerInfo(String customerInfo) {
        return JniCommApi.SSDEVSetCustomerInfo(customerInfo);
    }

    /**
     * Follows the same [code, text] pattern as SS_DEV_GetElectronicLabel with a 256-byte buffer.
     * Slot 1 is filled only when the code is 0.
     */
    public static String[] SS_DEV_GetCustomerInfo(int waitTimeSecs) {
        String[] customerInfo = new String[2];
        byte[] customerInfoBuf = new byte[256];
        customerInfo[0] = "-1";
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSDEVGetCustomerInfo(customerInfoBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        customerInfo[0] = Integer.toString(retCode);
        if (0 != retCode) {
            return customerInfo;
        }

        try {
            customerInfo[1] = new String(customerInfoBuf, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return customerInfo;
    }

    public static int SS_DEV_SetBlueName(String blueName) {
        return JniCommApi.SSDEVSetBlueName(blueName);
    }

    /**
     * @param ICtype  卡类型选择：<br>
     *                  0：自动判断是否有IC卡inserted<br>
     *                  0x31：等待IC卡插入,并返回卡片信息<br>
     *                  0x32：下电IC卡但不弹出<br>
     *                  0x33：下电IC卡并弹出卡片<br>
     *                  0x34：下电IC卡并回收卡片<br>
     *                  0x35：若当前有卡的话下电卡片并弹出,但不等待新卡插入<br>
     * @param AIDList <br>
     *                  非接触式IC卡应用ID:<br>
     *                  AID的列表。可输入多个AID,AID和AID间用“;”分隔。可不输<br>
     *                  入,即传入字符串""。如果应用选择失败或没有匹配的AID则返回错误码<br>
     * @param tagList <br>
     *                  需从IC卡中读取的信息列表:<br>
     *                  标签列表。可输入多个需要读取的标签，标签和标签间以“;”分<br>
     *                  隔。可不输入需要读取的标签，即传入字符串""<br>
     * @param infoBuf   <br>
     *                  outInfo State信息长度一般为1.:<br>
     *                  Byte0：错误码<br>
     *                  Byte1： 接触式IC卡状态<br>
     *                  0： 未插卡<br>
     *                  1： 已插卡<br>
     *                  Byte2： 非接触式IC卡状态<br>
     *                  0： 未刷卡<br>
     *                  1： 已刷卡<br>
     *                  Byte3： 几张非接IC卡冲突<br>
     *                  0  :正常<br>
     *                  2-5:冲突个数<br>
     *                  ICC Info包含以下IC卡数据<br>
     *                  LeaveLen1(2byte) // 后面所有字节的总长度<br>
     *                  Data01(Data1Len + 3 byte) // 基本55域信息<br>
     *                  Data02(Data2Len + 3 byte) // 选中AID相关的TLV格式数据<br>
     *                  ……<br>
     * @return -1         参数错误<br>
     * -2         非法卡片<br>
     * -3         卡操作错误<br>
     * 其他值   Ic卡应答错误<br>
     * 0x55             用户取消操作<br>
     */
    public static int SDSS_ICRT_GetICCInfo(int ICtype, String AIDList, String tagList, byte[] infoBuf) {
        // Uses a fixed 20-second timeout. SS_ICC_GetICCInfo with four arguments makes the same
        // call, and its five-argument overload lets the caller choose the timeout. infoBuf is
        // passed without a length, so the caller sizes it for the output described above.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetICCInfo(ICtype, AIDList, tagList,
                    infoBuf, 20);

        } finally {
            lock.unlock();
        }

        return ret;

    }

    /**
     * Same native call and fixed 20-second timeout as SDSS_ICRT_GetICCInfo.
     */
    public static int SS_ICC_GetICCInfo(int ICtype, String AIDList, String tagList, byte[] infoBuf) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi
                    .SDSSICRTGetICCInfo(ICtype, AIDList, tagList, infoBuf, 20);

        } finally {
            lock.unlock();
        }

        return ret;

    }

    /**
     * Identical to the four-argument form except that timeOutSecs replaces the fixed 20 seconds.
     */
    public static int SS_ICC_GetICCInfo(int ICtype, String AIDList, String tagList, byte[] infoBuf, int timeOutSecs) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetICCInfo(ICtype, AIDList, tagList,
                    infoBuf, timeOutSecs);

        } finally {
            lock.unlock();
        }

        return ret;

    }

    /**
     * <h6>子函数26：获取带磁密文和55域数据</h6>
     *
     * @param ICtype    卡类型选择：<br>
     *                  0：自动判断是否有IC卡inserted and return track data<br>
     *                  0x31：等待IC卡插入,并返回卡片信息<br>
     *                  0x32：下电IC卡但不弹出<br>
     *                  0x33：下电IC卡并弹出卡片<br>
     *                  0x34：下电IC卡并回收卡片<br>
     *                  0x35：若当前有卡的话下电卡片并弹出,但不等待新卡插入<br>
     * @param trData    需要返回的磁卡数据。数据格式：<br>
     *                  1byte string. 1---TK1,2---TK2,4---TK3. "7"表示返回全部,<br>
     *                  和MC_Read一致<br>
     * @param AIDList   非接触式IC卡应用ID:<br>
     *                  AID的列表。可输入多个AID,AID和AID间用“;”分隔。可不输入<br>
     *                  ,即传入字符串""。如果应用选择失败或没有匹配的AID则返回错误码<br>
     * @param ARQC      //ARQC的数据格式如下：<br>
     *                  TrackInfoLen（2字节，高位在前）// 磁道信息总长度<br>
     *                  磁道信息TLV if（Data1Len>0）：<br>
     *                  磁道号                     （2 字节，高位在前） （1=TK1,2=TK2,4=TK3）<br>
     *                  磁道数据长度              （2 字节，高位在前）<br>
     *                  磁道数据                     （字符串数据字节，TK1、TK2 或TK3 数据） if（Data2Len>0） 55 域数据CardDataLen(2byte)<br>
     *                  // 所有EMV 55 域数据总长度<br>
     *                  DataType(2byte)            // 标识为ARQC<br>
     *                  DataLength(2byte)        // ARQC 数据长度<br>
     *                  SendData                // ARQC 数据 if（Data3Len>0） ICC_序列号CardInfoLen(2byte)    // ICC_序列号长度<br>
     *                  CardInfoStr                 //   IC_序列号字符串，如"18040624036905339797"<br>
     * @param trAppData <br>
     *                  接触式IC卡发来的全部数据,ASC码格式依次是（结果数据参考接触式IC卡<br>
     *                  公共应用函数库中的子函数12获取55域数据中的说明）：<br>
     *                  IC 卡序列号（20byte）（以"0x0C"开始）<br>
     *                  卡号（24byte）（以"0x5F"或"0x57"开始）<br>
     *                  IC 卡特征（不定长）（以"0x05"或"0x06"或"0x07"开 始）<br>
     *                  IC 卡脱机数据（40byte）（以"0x04"开始）<br>
     *                  IC_SEQUENCE_NUM（4byte）（以"0x08"或"0x18"开始）<br>
     *                  IC 卡应用种类（4byte）（以"0x0D"或"0x19"开始）<br>
     *                  IC 卡应用版本（2byte）（以"0x0E"或"0x1A"开头）<br>
     *                  ARQC 密文数据（（20byte）以"0x01"开头）<br>
     * @return -1         参数错误<br>
     * 0         正常<br>
     * -2         非法卡片<br>
     * -3         卡操作错误<br>
     * 其他值   Ic卡应答错误<br>
     * 0x55             用户取消操作<br>
     */
    public static int SDSS_ICRT_GetARQC(int ICtype, String trData, String AIDList, byte[] ARQC, byte[] trAppData) {
        // Uses a fixed 20-second timeout. ARQC and trAppData are output buffers filled by native
        // code, and their lengths are not passed. SS_ICC_GetARQC makes the same call, and its
        // six-argument overload takes a timeout.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetARQC(ICtype, trData, AIDList, ARQC,
                    trAppData, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Same native call and fixed 20-second timeout as SDSS_ICRT_GetARQC.
     */
    public static int SS_ICC_GetARQC(int ICtype, String trData, String AIDList, byte[] ARQC, byte[] trAppData) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetARQC(ICtype, trData, AIDList, ARQC,
                    trAppData, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Identical to the five-argument form except that timeOutSecs replaces the fixed 20 seconds.
     */
    public static int SS_ICC_GetARQC(int ICtype, String trData, String AIDList, byte[] ARQC, byte[] trAppData, int timeOutSecs) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetARQC(ICtype, trData, AIDList, ARQC,
                    trAppData, timeOutSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SDSS_ICRT_ARPCExeScript(int ICtype, String trData, String ARPC, String trAppData, byte[] ScriptResult, byte[] TC) {
        // Uses a fixed 20-second timeout. ScriptResult and TC are output buffers passed without
        // lengths, and the strings go to native code unchanged.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTARPCExeScript(ICtype, trData, ARPC,
                    trAppData, ScriptResult, TC, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * <h6>8 kernalType IC卡类型<br>
     * 0:接触式IC卡<br>
     * 0x30 ： EMV 内核的非接触卡<br>
     * 0x37：pboc2.0<br>
     * trData磁道数据<br>
     * "0"表示不返回任何磁道数据<br>
     * "2"表示返回磁道2数据<br>
     * "3"表示返回磁道3数据<br>
     * "23"表示返回磁道2和磁道3数据缺省为“23”<br>
     * * @param trAppData <br>
     * 接触式IC卡发来的部分数据,ASC码格式依次是（结果数据参考接触式IC卡<br>
     * 	公共应用函数库中的子函数5获取55域信息中的说明）：<br>
     * 	IC_SEQUENCE_NUM（5byte）（以"0x08"或"0x18"开始）<br>
     * 	DataType(2byte)  // 脚本数据结构如下：标识为ARPC<br>
     * 	DataLength(2byte)           // 脚本数据长度<br>
     * 	SendDataLength(2byte）	// --- exe script AC ARPC
     * SendData               // 脚本数据<br>
     * ProcessType(1byte)             // 脚本内容为server端发送<br>
     * Reserve（1byte）               // 保留<br>
     * IC 卡序列号（20byte）（以"0x0C"开始）<br>
     * IC_SEQUENCE_NUM（5byte）（以"0x08"或"0x18"开始）<br>
     * <h6>return<br>
     * -1    -该函数运行错误<br>
     *  -2    -参数解析错误<br>
     *  -3:    参数输入错误<br>
     *  -4     ic 卡未请求成功<br>
     *  -5:    用户取消操作<br>
     *  -6:    交易被拒绝<br>
     *  -7     POS 和终端内核协议交互错误<br>
     *  -8     出现未知错误<br>
     *  -9     复位交易堆栈错误<br>
     *  -10    复位交易堆栈后向堆栈填充数据时出错<br>
     *  -11    当前交易不存在<br>
     *  -12    卡片未请求<br>
     *  -13    脚本处理错误<br>
     *  0      正常<br>*/
    public static int SS_ICC_ARPCExeScript(int ICtype, String trData, String ARPC, String trAppData, byte[] ScriptResult, byte[] TC) {
        // Same native call and fixed 20-second timeout as SDSS_ICRT_ARPCExeScript, with the same
        // output buffers.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTARPCExeScript(ICtype, trData, ARPC,
                    trAppData, ScriptResult, TC, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_ARPCExeScript(int ICtype, String trData, String ARPC, String trAppData, byte[] ScriptResult, byte[] TC, int timeOutSecs) {
        // Identical to the six-argument form except that timeOutSecs replaces the fixed 20
        // seconds.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTARPCExeScript(ICtype, trData, ARPC,
                    trAppData, ScriptResult, TC, timeOutSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * <h6>8 kernalType IC卡类型<br>
     * 0:接触式IC卡<br>
     * 0x30 ： EMV 内核的非接触卡<br>
     * 0x37：pboc2.0<br>
     * trData磁道数据<br>
     * "0"表示不返回任何磁道数据<br>
     * "2"表示返回磁道2数据<br>
     * "3"表示返回磁道3数据<br>
     * "23"表示返回磁道2和磁道3数据缺省为“23”<br>
     * * @param trAppData <br>
     * <h6>return<br>
     * 0 正常<br>
     * -1 启动脚本后执行异常<br>
     * -2 一般错误<br>
     * -3 输入参数数据解析错误<br>
     * -4 取脚本数据错误<br>
     * -5 更新参数表错误<br>
     * -6 POS 和安全模块交互错误<br>
     * -7 POS 和安全模块处理错误<br>
     * -8 不支持的脚本指令<br>
     * -9 重新执行脚本<br>
     * -10 未发现卡片或卡相关错误<br>
     * -11 磁卡验证脚本数据错误<br>
     * -12 磁卡验证脚本时MAC校验错误<br>
     * -13 设备不支持磁条卡验证脚本功能<br>
     * 0x55 用户取消操作*/
    public static int SS_ICC_VerifyScript(int ICtype, String trData, String ARPC, String trAppData, byte[] ScriptResult, byte[] TC, int timeOutSecs) {
        // Calls a separate native entry from the ARPC script methods, with the same argument
        // shape; there is no fixed-timeout overload, so the caller always supplies timeOutSecs.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTVerifyScript(ICtype, trData, ARPC,
                    trAppData, ScriptResult, TC, timeOutSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SDSS_ICRT_GetTrDetail(int ICtype, String AIDList, byte[] TxDetail) {
        // Uses a fixed 20-second timeout; TxDetail is filled by native code without a length being
        // passed.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetTrDetail(ICtype, AIDList, TxDetail, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_GetTrDetail(int ICtype, String AIDList, byte[] TxDetail) {
        // Same native call and fixed 20-second timeout as SDSS_ICRT_GetTrDetail.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetTrDetail(ICtype, AIDList, TxDetail, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_GetTrDetail(int ICtype, String AIDList, byte[] TxDetail, int timeOutSecs) {
        // Identical to the three-argument form except that timeOutSecs replaces the fixed 20
        // seconds.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetTrDetail(ICtype, AIDList, TxDetail,
                    timeOutSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SDSS_ICRT_GetLoadDetail(int ICtype, String AIDList, byte[] TxDetail) {
        // Uses a fixed 20-second timeout; TxDetail is filled by native code without a length being
        // passed.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi
                    .SDSSICRTGetLoadDetail(ICtype, AIDList, TxDetail, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_GetLoadDetail(int ICtype, String AIDList, byte[] TxDetail) {
        // Same native call and fixed 20-second timeout as SDSS_ICRT_GetLoadDetail.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi
                    .SDSSICRTGetLoadDetail(ICtype, AIDList, TxDetail, 20);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_GetLoadDetail(int ICtype, String AIDList, byte[] TxDetail, int timeOutSecs) {
        // Identical to the three-argument form except that timeOutSecs replaces the fixed 20
        // seconds.
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SDSSICRTGetLoadDetail(ICtype, AIDList, TxDetail,
                    timeOutSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * atrBuf is an output buffer passed without a length, and waitTimeSecs goes to native code
     * unchanged.
     */
    public static int SS_ICC_PowerOn(int ICtype, byte[] atrBuf, int waitTimeSecs) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SSICCPowerOn(ICtype, atrBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ICC_PowerOff(int ICtype) {
        int ret = -1;
        lock.lock();
        try {
            ret = JniCommApi.SSICCPowerOff(ICtype);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Sends cApduBufLen bytes of cApduBuf and receives the reply into rApduBuf. SS_ICC_ApduHex
     * shows that a positive result is the number of reply bytes.
     */
    public static int SS_ICC_Apdu(int ICtype, byte[] cApduBuf, int cApduBufLen, byte[] rApduBuf, int waitTimeSecs) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.SSICCApdu(ICtype, cApduBuf, cApduBufLen, rApduBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    /**
     * Hex-string form of SS_ICC_Apdu. On success slot 0 is "0" and slot 1 holds the reply in
     * uppercase hex; otherwise slot 0 holds the error code and slot 1 stays null.
     */
    public static String[] SS_ICC_ApduHex(int ictype, String cApduBufHexstr, int waitTimeSecs) {
        int ret = -1;
        byte[] rApduBuf = new byte[512];
        String[] rApduInfo = new String[2];
        // "-10000" marks hex input that could not be parsed, before any device call is made.
        rApduInfo[0] = "-10000";

        // Only null or empty text is rejected here; an odd-length string loses its last character
        // in hexStringToBytes.
        byte[] cApduBuf = hexStringToBytes(cApduBufHexstr);
        if (cApduBuf == null) {
            return rApduInfo;
        }

        lock.lock();

        try {
            // The length comes from the decoded array, so "00A4" sends 2 bytes.
            ret = JniCommApi.SSICCApdu(ictype, cApduBuf, cApduBuf.length, rApduBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        // A result of zero or below is returned as the code with slot 1 null. A zero-byte reply
        // therefore also shows "0" in slot 0, and only the null slot 1 tells it apart from
        // success.
        if (ret <= 0) {
            rApduInfo[0] = Integer.toString(ret);
            return rApduInfo;
        }

        rApduInfo[0] = "0";
        // Only the first ret bytes are converted: ret 2 with bytes 0x90 and 0x00 gives "9000". A
        // ret above 512 makes arraycopy in bytesToHexString throw.
        rApduInfo[1] = bytesToHexString(rApduBuf, ret);

        return rApduInfo;
    }

    /**
     * Returns the native media-state code for ICtype under the lock.
     */
    public static int SS_ICC_GetMediaState(int ICtype) {
        int retCode;

        lock.lock();
        try {
            retCode = JniCommApi.SSICCGetMediaState(ICtype);
        } finally {
            lock.unlock();
        }

        return retCode;
    }


    /**
     * readNo, AIDList and tagList go to native code unchanged; Info is filled without a length
     * being passed.
     */
    public static int SS_ICC_GetBankCardInfo(String readNo, String AIDList, String tagList, byte[] Info, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSICCGetBankCardInfo(readNo, AIDList, tagList, Info, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    /**
     * tracks picks the tracks to read, and trackData2 and trackData3 receive their data.
     * SS_MC_Read forwards here.
     */
    public static int MC_Read(int tracks, byte[] trackData2, byte[] trackData3, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.MCRead(tracks, trackData2, trackData3, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_MC_Read(int tracks, byte[] trackData2, byte[] trackData3, int timeoutsecs) {

        return (MC_Read(tracks, trackData2, trackData3, timeoutsecs));
    }

    /**
     * Writes the given track strings under the lock. SS_MC_Write forwards here.
     */
    public static int MC_Write(int tracks, String trackData2, String trackData3, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.MCWrite(tracks, trackData2, trackData3, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_MC_Write(int tracks, String trackData2, String trackData3, int timeoutsecs) {

        return (MC_Write(tracks, trackData2, trackData3, timeoutsecs));
    }

    public static int SS_MC_StartRead() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSMCStartRead();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_MC_StopRead() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSMCStopRead();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Unlike MC_Read, this takes a separate output buffer for each of the three tracks; the
     * selection and timeout go to native code unchanged.
     */
    public static int SS_MC_Query(int tracks, byte[] track1Data, byte[] track2Data, byte[] track3Data, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSMCQuery(tracks, track1Data, track2Data, track3Data, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Calls IdCardInterface while holding this class's lock, so ID-card reads are serialised with
     * every locked call here. It returns whatever array that call produces, which may be null.
     */
    public static String[] getIdCardInfo(int timeoutsecs) {
        String[] outbuf = null;
        lock.lock();
        try {
            outbuf = IdCardInterface.getIdCardInfo(timeoutsecs);
        } finally {
            lock.unlock();
        }

        return outbuf;
    }

    public static String[] SS_ID_GetIdCardInfo(int timeoutsecs) {

        return (getIdCardInfo(timeoutsecs));
    }

    /**
     * Passes idtype on to the two-argument IdCardInterface.getIdCardInfo under the same lock.
     */
    public static String[] SS_ID_GetCardInfo(int idtype, int timeoutsecs) {
        String[] outbuf = null;
        lock.lock();
        try {
            outbuf = IdCardInterface.getIdCardInfo(idtype, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return outbuf;
    }

    /**
     * Fills idcardInfoOriginal with the unconverted card data under the lock and returns the
     * native code. SS_ID_GetIdCardInfoOriginal forwards here.
     */
    public static int getIdCardInfoOriginal(byte[] idcardInfoOriginal, int timeoutsecs) {
        int ret = -1;
        lock.lock();
        try {
            ret = IdCardInterface.getIdCardInfoOriginal(idcardInfoOriginal, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_ID_GetIdCardInfoOriginal(byte[] idcardInfoOriginal, int timeoutsecs) {

        return (getIdCardInfoOriginal(idcardInfoOriginal, timeoutsecs));
    }

    /**
     * SAMID is filled by native code; SS_ID_GetSAMID forwards here. getSAMIDToStr supplies a
     * 16-byte buffer for the same call.
     */
    public static int getSAMID(byte[] SAMID) {
        int retcode = -1;

        lock.lock();
        try {
            retcode = JniCommApi.getSAMID(SAMID);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    //用于卡槽是SAM类型的二代证核心模组，返回SAMID
    public static int SS_ID_GetSAMID(byte[] samid) {
        return (getSAMID(samid));
    }

    //先获取SAMID，然后转成字符串返回
    //返回字符串信息
    //[0]错误码：负数为错误原因
    //[1]SAMID字符串
    public static String[] getSAMIDToStr() {
        // Slot 1 is set whenever the code is not negative. Unlike most String[] methods here, a
        // positive code also counts as success.
        String[] strSamid = new String[2];
        short head1 = 0, head2 = 0;
        long data1 = 0, data2 = 0, data3 = 0;
        // The 16 bytes are read as two 16-bit and three 32-bit little-endian fields: 2 + 2 + 4 + 4
        // + 4.
        byte[] samid = new byte[16];

        int retcode = -1;

        lock.lock();
        try {
            retcode = JniCommApi.getSAMID(samid);
        } finally {
            lock.unlock();
        }
        strSamid[0] = String.valueOf(retcode);
        if (retcode < 0)
            return strSamid;

        // In little-endian order the second byte is the high one, so bytes {0x05, 0x00} give 5.
        head1 = (short) (((samid[1] & 0xff) << 8) | (samid[0] & 0xff));
        head2 = (short) (((samid[3] & 0xff) << 8) | (samid[2] & 0xff));
        // Four bytes are read in little-endian order as an unsigned value. The top byte is masked
        // as a long, so bytes {0x00, 0x00, 0x00, 0x80} give 2147483648 instead of a negative int.
        data1 = (samid[4] & 0xff) | ((samid[5] & 0xff) << 8)
                | ((samid[6] & 0xff) << 16) | ((samid[7] & 0xffL) << 24);
        data2 = (samid[8] & 0xff) | ((samid[9] & 0xff) << 8)
                | ((samid[10] & 0xff) << 16) | ((samid[11] & 0xffL) << 24);
        data3 = (samid[12] & 0xff) | ((samid[13] & 0xff) << 8)
                | ((samid[14] & 0xff) << 16) | ((samid[15] & 0xffL) << 24);

        // Pattern is "head1.head2-data1-data2-data3", zero-padded to widths 2, 2, 8, 10 and 10. For
        // example 5, 1, 1, 2, 3 gives "05.01-00000001-0000000002-0000000003".
        strSamid[1] = String.format("%02d.%02d-%08d-%010d-%010d", head1, head2,
                data1, data2, data3);

        return strSamid;
    }

    public static String[] SS_ID_GetSAMIDToStr() {
        return (getSAMIDToStr());
    }

    /**
     * Returns the native ID-reader media-state code under the lock.
     */
    public static int SS_ID_GetMediaState() {
        int retCode;

        lock.lock();
        try {
            retCode = JniCommApi.SSIDGetMediaState();
        } finally {
            lock.unlock();
        }

        return retCode;
    }


    /**
     * fpInfoBuf is filled by native code without a length being passed. SS_FP_GetFpInfo forwards
     * here.
     */
    public static int getFpInfo(byte[] fpInfoBuf, int timeoutsecs) {
        int ret = -1;
        lock.lock();
        try {
            ret = JniCommApi.getFpInfo(fpInfoBuf, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    //获取指纹信息
    public static int SS_FP_GetFpInfo(byte[] fpInfoBuf, int timeoutsecs) {

        return (getFpInfo(fpInfoBuf, timeoutsecs));
    }

    /**
     * Takes only a timeout and returns the native code. SS_FP_GetFpCharWait forwards here.
     */
    public static int getFpCharWait(int timeoutsecs) {
        int ret = -1;
        lock.lock();
        try {
            ret = JniCommApi.getFpCharWait(timeoutsecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    //获取指纹wait采集指纹并生成特征值
    public static int SS_FP_GetFpCharWait(int timeoutsecs) {

        return (getFpCharWait(timeoutsecs));
    }

    /**
     * Native code writes into a private 1024-byte buffer whose first two bytes are a big-endian
     * length. That many bytes after the header are copied to the caller's fpCharBuf.
     */
    public static int upFpChar(int charBufId, byte[] fpCharBuf, int timeoutsecs) {
        int ret = -1;
        byte[] tmpFpCharBuf = new byte[1024];
        lock.lock();
        try {
            ret = JniCommApi.upFpChar(charBufId, tmpFpCharBuf, timeoutsecs);
        } finally {
            lock.unlock();
        }
        // A header of 0x02 0x00 gives 2*256 + 0 = 512 bytes. The copy runs whatever ret is, and a
        // header left at zero copies nothing. A length above 1022, or an fpCharBuf shorter than
        // the length, makes arraycopy throw.
        int fpCharlen = (tmpFpCharBuf[0] & 0xff) * 256 + (tmpFpCharBuf[1] & 0xff);
        System.arraycopy(tmpFpCharBuf, 2, fpCharBuf, 0, fpCharlen);

        return ret;
    }

    //上传指纹，本函数用于将模块Buff区的指纹特征值上传给上位机
    public static int SS_FP_UpFpChar(int charBufId, byte[] fpCharBuf, int timeoutsecs) {

        return (upFpChar(charBufId, fpCharBuf, timeoutsecs));
    }

    /**
     * Always passes 512 as the template length, whatever the size of fpCharBuf.
     */
    public static int downFpChar(int charBufId, byte[] fpCharBuf, int timeoutsecs) {
        int ret = -1;
        lock.lock();
        try {
            ret = JniCommApi.downFpChar(charBufId, fpCharBuf, 512, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    //将外部指纹模板下载给指纹模块
    public static int SS_FP_DownFpChar(int charBufId, byte[] fpCharBuf, int timeoutsecs) {

        return (downFpChar(charBufId, fpCharBuf, timeoutsecs));
    }

    public static int compareFpChar(int timeoutsecs) {
        int ret = -1;
        lock.lock();
        try {
            ret = JniCommApi.compareFpChar(timeoutsecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }

    //比对指纹，本函数用于将Buff区1和Buff区2的指纹特征值进行精确比对
    public static int SS_FP_CompareFpChar(int timeoutsecs) {

        return (compareFpChar(timeoutsecs));
    }

    /**
     * Passes nBaud to native code unchanged under the lock.
     */
    public static int SS_FP_OpenTransparentTransmission(int nBaud) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSFPOpenTransparentTransmission(nBaud);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Same shape as SS_dev_writeAndReadBufFromComm but with a separate native entry; outbuf's
     * length is not passed.
     */
    public static int SS_FP_WriteAndReadBuf(int cmd1, int cmd2, byte[] DataBuf, int DataLen, byte[] outbuf, int timeOut) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSFPWriteAndReadBuf(cmd1, cmd2, DataBuf,
                    DataLen, outbuf, timeOut);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * Calls the native KEYGetPin entry and fills keyBuf. SS_KEY_GetKey forwards here.
     */
    public static int KEYGetKey(byte[] keyBuf, int timeoutsecs) {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.KEYGetPin(keyBuf, timeoutsecs);

        } finally {
            lock.unlock();
        }

        return ret;

    }

    public static int SS_KEY_GetKey(byte[] keyBuf, int timeoutsecs) {

        return (KEYGetKey(keyBuf, timeoutsecs));
    }

    /**
     * keyLimitLen both sizes the output buffer and is passed to native code. A negative value
     * throws NegativeArraySizeException before the lock is taken.
     */
    public static String[] SS_KEY_GetPin(int keyLimitLen, int timeoutsecs) {
        String[] strKeys = new String[2];
        int ret = -1;
        byte[] inputStr = new byte[keyLimitLen];

        lock.lock();
        try {
            ret = JniCommApi.SSKEYGetPin(keyLimitLen, inputStr, timeoutsecs);

            // The code is recorded while the lock is held. Returning early on a non-zero code
            // still unlocks through finally and leaves slot 1 null.
            strKeys[0] = Integer.toString(ret);
            if (0 != ret)
                return strKeys;
        } finally {
            lock.unlock();
        }

        try {
            // Decoding happens after the unlock and trims the trailing zero bytes from the
            // keyLimitLen-byte buffer.
            strKeys[1] = new String(inputStr, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strKeys;

    }

    /**
     * SSKEY_PowerOn forwards here. KEYPowerOff below, with its SS_KEY_PowerOff name, is the
     * matching off call.
     */
    public static int KEYPowerOn() {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.KEYPowerOn();
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SSKEY_PowerOn() {

        return (KEYPowerOn());
    }

    public static int KEYPowerOff() {
        int ret = -1;

        lock.lock();

        try {
            ret = JniCommApi.KEYPowerOff();
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public static int SS_KEY_PowerOff() {

        return (KEYPowerOff());
    }

    /**
     * The check data written by native code is dropped and only the code is returned.
     * SS_KEY_DownloadMasterKeyAndReturnCheckData makes the same call and keeps it.
     */
    public static int SS_KEY_DownloadMasterKey(int keyIndex, int algorithmType, String keyData, int keyDataLen, int waitTimeSecs) {
        int ret = -1;
        byte[] checkData = new byte[256];

        lock.lock();
        try {
            ret = JniCommApi.SSKEYDownloadMasterKeyAndReturnCheckData(
                    keyIndex, algorithmType, keyData, keyDataLen, checkData,
                    waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }


    public static String[] SS_KEY_DownloadMasterKeyAndReturnCheckData(int keyIndex, int algorithmType, String keyData, int keyDataLen, int waitTimeSecs) {
        int ret = -1;

        String[] strCheckData = new String[2];
        byte[] checkData = new byte[256];

        strCheckData[0] = "-1";

        lock.lock();
        try {
            ret = JniCommApi.SSKEYDownloadMasterKeyAndReturnCheckData(
                    keyIndex, algorithmType, keyData, keyDataLen, checkData,
                    waitTimeSecs);
        } finally {
            lock.unlock();
        }

        strCheckData[0] = Integer.toString(ret);
        // Only a negative code counts as failure; zero or positive codes get slot 1 with the
        // decoded check data.
        if (ret < 0)
            return strCheckData;

        try {
            strCheckData[1] = new String(checkData, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strCheckData;
    }

    /**
     * The check data is dropped here too; SS_KEY_DownloadWorkKeyAndReturnCheckData returns it.
     */
    public static int SS_KEY_DownloadWorkKey(int keyIndex, int algorithmType, String keyData, int keyDataLen, int waitTimeSecs) {
        int ret = -1;
        byte[] checkData = new byte[256];

        lock.lock();
        try {
            ret = JniCommApi.SSKEYDownloadWorkKeyAndReturnCheckData(keyIndex,
                    algorithmType, keyData, keyDataLen, checkData, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }


    public static String[] SS_KEY_DownloadWorkKeyAndReturnCheckData(int keyIndex, int algorithmType, String keyData, int keyDataLen, int waitTimeSecs) {
        int ret = -1;

        String[] strCheckData = new String[2];
        byte[] checkData = new byte[256];

        strCheckData[0] = "-1";

        lock.lock();
        try {
            ret = JniCommApi.SSKEYDownloadWorkKeyAndReturnCheckData(keyIndex,
                    algorithmType, keyData, keyDataLen, checkData, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        strCheckData[0] = Integer.toString(ret);
        // As with the master key, only a negative code skips slot 1.
        if (ret < 0)
            return strCheckData;

        try {
            strCheckData[1] = new String(checkData, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strCheckData;
    }

    //设置账号
    public static int SS_KEY_SetAccountnumber
    (String accountnumber, int accountnumberLen, int waitTimeSecs) {
        // The account text and its length are passed separately; the length is not derived from
        // the string here.
        int ret = -1;

        lock.lock();
        try {
            ret = JniCommApi.SSKEYSetAccountnumber(accountnumber, accountnumberLen, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return ret;
    }


    /**
     * Returns [code, hex ciphertext]. The native result is checked only for sign, and the length
     * used for the copy comes from the buffer header.
     */
    public static String[] SS_KEY_GetPinEncrypt(int waitTimeSecs) {
        int iReadLen, pinLen;
        byte[] outBuf = new byte[256];
        String[] strRet = new String[2];

        lock.lock();
        try {
            iReadLen = JniCommApi.SSKEYGetPinEncrypt(outBuf, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        strRet[0] = Integer.toString(iReadLen);

        // A negative result leaves slot 1 null.
        if (iReadLen < 0) {
            return strRet;
        }

        // 前两字节为密文长度，高位在前
        pinLen = (outBuf[0] & 0xff) * 256 + (outBuf[1] & 0xff);
        // A header of 0x00 0x08 gives pinLen 8, so bytes 2 to 9 are copied and become 16 hex
        // characters. A header value above 254 makes arraycopy throw, since outBuf has only 256
        // bytes.
        byte pinBuf[] = new byte[pinLen];
        System.arraycopy(outBuf, 2, pinBuf, 0, pinLen);

        strRet[1] = bytesToHexString(pinBuf).trim();

        if (iReadLen < 0) {
            return strRet;
        }

        return strRet;
    }

    public static int SS_KEY_WriteAndReadBuf(int cmd1, int cmd2, byte[] DataBuf, int DataLen, byte[] outbuf, int timeOut) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSKEYWriteAndReadBuf(cmd1, cmd2, DataBuf,
                    DataLen, outbuf, timeOut);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_KEY_OpenTransparentTransmission() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSKEYOpenTransparentTransmission();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * 设置输入密码法则
     */
    public static int SS_KEY_SetPin(int nMinLen, int nMaxLen, int nAutoEnd, int waitTimeSecs) {
        // The four values go to native code unchanged, with no range check here.
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSKEYSetPin(nMinLen, nMaxLen, nAutoEnd, waitTimeSecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    /**
     * x, y, rgp and strMsg go to native code unchanged. SS_HW_StartHWScreen forwards here.
     */
    public static int startHWScreen(int x, int y, int rgp, String strMsg, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.startHWScreen(x, y, rgp, strMsg, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_HW_StartHWScreen(int x, int y, int rgp, String strMsg, int timeoutsecs) {

        return (startHWScreen(x, y, rgp, strMsg, timeoutsecs));
    }

    /**
     * hwDatabuf is filled without a length; rcvHWScreenDataAll below also passes readlen.
     */
    public static int rcvHWScreenData(byte[] hwDatabuf, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.rcvHWScreenData(hwDatabuf, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_HW_RcvHWScreenData(byte[] hwDatabuf, int timeoutsecs) {

        return (rcvHWScreenData(hwDatabuf, timeoutsecs));
    }

    public static int rcvHWScreenDataAll(byte[] hwDatabuf, int readlen, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.rcvHWScreenDataAll(hwDatabuf, readlen, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_HW_RcvHWScreenDataAll(byte[] hwDatabuf, int readlen, int timeoutsecs) {

        return (rcvHWScreenDataAll(hwDatabuf, readlen, timeoutsecs));
    }

    /**
     * Takes no arguments; SS_HW_CloseHWScreen forwards here.
     */
    public static int closeHWScreen() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.closeHWScreen();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_HW_CloseHWScreen() {

        return (closeHWScreen());
    }

    /**
     * Same argument shape as startHWScreen but calls the display-screen entry.
     * SS_LCD_StartDisplayScreen forwards here.
     */
    public static int startDisplayScreen(int x, int y, int rgp, String strMsg, int timeoutsecs) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.startDisplayScreen(x, y, rgp, strMsg, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_LCD_StartDisplayScreen(int x, int y, int rgp, String strMsg, int timeoutsecs) {

        return (startDisplayScreen(x, y, rgp, strMsg, timeoutsecs));
    }

    public static int closeDisplayScreen() {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.closeDisplayScreen();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_LCD_CloseDisplayScreen() {

        return (closeDisplayScreen());
    }

    /**
     * Sends sendLength bytes of sendBuf. SS_DEV_SendBuf forwards here; SDSS_rcvBuf is the matching
     * receive.
     */
    public static int SendBuf(byte[] sendBuf, int sendLength) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SendBuf(sendBuf, sendLength);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_DEV_SendBuf(byte[] sendBuf, int sendLength) {

        return (SendBuf(sendBuf, sendLength));

    }

    /**
     * Reads up to outLength bytes into outbuf, waiting time_second. SS_DEV_RcvBuf forwards here.
     */
    public static int SDSS_rcvBuf(byte[] outbuf, int outLength, int time_second) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SDSSrcvBuf(outbuf, outLength, time_second);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_DEV_RcvBuf(byte[] outbuf, int outLength, int time_second) {

        return (SDSS_rcvBuf(outbuf, outLength, time_second));
    }

    /**
     * paraBuf and paraLen go to native code unchanged. SS_DEV_SetTransmissionMode forwards here.
     */
    public static int setTransmissionMode(byte[] paraBuf, int paraLen) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.setTransmissionMode(paraBuf, paraLen);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    //设置传输方式，蓝牙设备使用
    /*
     AT+VW_MTU 设置数据块分包大小（无线时建议待机使用，不能连接）           AT+VW_MTU 100
        AT+VW_BPS 设置波特率 115200                             AT+VW_BAU 115200 
        AT+VW_IPR 设置配对方式                                 AT+VW_IPR 1
        AT+VW_SLEEP 设置休眠时间ms                             AT+VW_SLEEP 24
        AT+VW_FPS 修改指纹超时时间                             AT+VW_FPS 65
        AT+VW_NAME 名称
        AT+VW_ADD PIN密码
        AT+VW_PSW 读卡超时时间
        AT+VW_RST 重启蓝牙模块

        */
    public static int SS_DEV_SetTransmissionMode(byte[] paraBuf, int paraLen) {

        return (setTransmissionMode(paraBuf, paraLen));
    }

    public static int ss_devBeep(int nTimes, int n100millitimes) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.ssdevbeep(nTimes, n100millitimes);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_SOUND_Beep(int nTimes, int n100millitimes) {

        return (ss_devBeep(nTimes, n100millitimes));
    }

    /**
     * type goes to native code unchanged under the lock.
     */
    public static int SS_SOUND_Voice(int type) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSSOUNDVoice(type);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    //获取电量
    public static int ss_getBatteryInfo(byte[] outInfo) {
        // Native code fills a private 1024-byte buffer, and the 9 bytes starting at offset 2 are
        // copied to outInfo whatever ret is.
        int ret = -1;
        byte[] tmpOutInfo = new byte[1024];

        lock.lock();
        try {
            ret = JniCommApi.ssgetBatteryInfo(tmpOutInfo);
        } finally {
            lock.unlock();
        }

        // outInfo needs at least 9 bytes; otherwise arraycopy throws IndexOutOfBoundsException
        // after the lock has been released.
        System.arraycopy(tmpOutInfo, 2, outInfo, 0, 9);

        return ret;
    }

    public static int ss_LEDUpOrOff(int ledNo, int upOrOff, int color) {
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.ssLEDUpOrOff(ledNo, upOrOff, color);
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    public static int SS_LED_UpOrOff(int ledNo, int upOrOff, int color) {

        return (ss_LEDUpOrOff(ledNo, upOrOff, color));
    }

    //计生赛宝-初始化
    public static int SS_WSB_OpenDevice() {
        // Takes no arguments and returns the native code. The handle the other SS_WSB methods take
        // is supplied by the caller.
        int retCode = -1;

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBOpenDevice();
        } finally {
            lock.unlock();
        }

        return retCode;
    }

    // 关闭设备
    public static String[] SS_WSB_CloseDevice(int iReaderHandle) {
        // Returns [code, message]. The message is decoded whatever the code, so on success slot 1
        // can be "".
        int retCode = -1;

        byte oerrMsg[] = new byte[512];//返回错误信息
        String[] retInfo = new String[2];

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBCloseDevice(iReaderHandle, oerrMsg);
        } finally {
            lock.unlock();
        }

        retInfo[0] = Integer.toString(retCode);
        try {
            retInfo[1] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }

    // 激活CPU卡
    public static String[] SS_WSB_PowerOn(int iReaderHandle, int islot) {
        int retCode = -1;

        byte oATR[] = new byte[256];//返回复位信息
        // The native call writes the length into element 0, and only that element is read.
        int atrlen[] = new int[2];//返回复位信息长度
        byte oerrMsg[] = new byte[512];//返回错误信息
        String[] retInfo = new String[4];

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBPowerOn(iReaderHandle, islot, oATR, atrlen, oerrMsg);
        } finally {
            lock.unlock();
        }

        retInfo[0] = Integer.toString(retCode);
        try {
            // The reply is decoded without trim, so slot 1 keeps any trailing NUL characters; slot
            // 2 gives the reported length.
            retInfo[1] = new String(oATR, "GBK");
            retInfo[2] = Integer.toString(atrlen[0]).trim();
            retInfo[3] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }

    // 关闭CPU卡
    public static String[] SS_WSB_PowerOff(int iReaderHandle, int islot) {
        int retCode = -1;
        byte oerrMsg[] = new byte[512];//返回错误信息
        String[] retInfo = new String[2];

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBPowerOff(iReaderHandle, islot, oerrMsg);

        } finally {
            lock.unlock();
        }

        // Returns [code, message], with the message decoded whatever the code.
        retInfo[0] = Integer.toString(retCode);
        try {
            retInfo[1] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }

    // 卡片发行信息读取
    public static String[] SS_WSB_RDDF1EF05(int iReaderHandle) {
        int retCode = -1;

        byte oerrMsg[] = new byte[512];//返回错误信息
        byte oKLB[] = new byte[512];//卡类别
        byte oGFBB[] = new byte[512];//卡规范版本
        byte oFKJGMC[] = new byte[512];//发卡机构名称
        byte oFKJGDM[] = new byte[512];//发卡机构代码
        byte oFKJGZS[] = new byte[512];//发卡机构证书
        byte oFKSJ[] = new byte[512];//发卡时间
        byte oKH[] = new byte[512];//卡号
        byte oAQM[] = new byte[512];//安全码
        byte oXPXLH[] = new byte[512];//芯片序列号
        byte oYYCSDM[] = new byte[512];//应用厂商代码
        // Twelve slots: [0] the code, [1] to [10] the ten output fields in the order they are
        // passed to native code, and [11] the error text. All of them are decoded whatever the
        // code.
        String[] retInfo = new String[12];


        lock.lock();
        try {
            retCode = JniCommApi.SSWSBRDDF1EF05(iReaderHandle, oKLB, oGFBB, oFKJGMC, oFKJGDM, oFKJGZS, oFKSJ, oKH, oAQM, oXPXLH, oYYCSDM, oerrMsg);
        } finally {
            lock.unlock();
        }

        retInfo[0] = Integer.toString(retCode);
        try {
            retInfo[1] = new String(oKLB, "GBK").trim();
            retInfo[2] = new String(oGFBB, "GBK").trim();
            retInfo[3] = new String(oFKJGMC, "GBK").trim();
            retInfo[4] = new String(oFKJGDM, "GBK").trim();
            retInfo[5] = new String(oFKJGZS, "GBK").trim();
            retInfo[6] = new String(oFKSJ, "GBK").trim();
            retInfo[7] = new String(oKH, "GBK").trim();
            retInfo[8] = new String(oAQM, "GBK").trim();
            retInfo[9] = new String(oXPXLH, "GBK").trim();
            retInfo[10] = new String(oYYCSDM, "GBK").trim();
            retInfo[11] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }

    // 户口簿用户信息读取
    public static String[] SS_WSB_RDDF1EF06(int iReaderHandle) {
        int retCode = -1;

        byte oerrMsg[] = new byte[512];//返回错误信息
        byte oXM[] = new byte[512];//姓名
        byte oXB[] = new byte[512];//性别
        byte oMZ[] = new byte[512];//民族
        byte oCSRQ[] = new byte[512];//出生日期
        byte oSFZH[] = new byte[512];//身份证号
        // Seven slots: [0] the code, [1] to [5] the five output fields in call order, and [6] the
        // error text, all decoded whatever the code.
        String[] retInfo = new String[7];

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBRDDF1EF06(iReaderHandle, oXM, oXB, oMZ, oCSRQ, oSFZH, oerrMsg);
        } finally {
            lock.unlock();
        }

        retInfo[0] = Integer.toString(retCode);
        try {
            retInfo[1] = new String(oXM, "GBK").trim();
            retInfo[2] = new String(oXB, "GBK").trim();
            retInfo[3] = new String(oMZ, "GBK").trim();
            retInfo[4] = new String(oCSRQ, "GBK").trim();
            retInfo[5] = new String(oSFZH, "GBK").trim();
            retInfo[6] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }

    // 户口簿住址信息读取
    public static String[] SS_WSB_RDF01EF05(int iReaderHandle) {
        int retCode = -1;

        byte oerrMsg[] = new byte[512];//返回错误信息
        byte oDZLB1[] = new byte[512];//地址一类别
        byte oDZ1[] = new byte[512];//地址一
        byte oDZLB2[] = new byte[512];//地址二类别
        byte oDZ2[] = new byte[512];//地址二
        // Six slots: [0] the code, [1] to [4] the four output fields in call order, and [5] the
        // error text, all decoded whatever the code.
        String[] retInfo = new String[6];

        lock.lock();
        try {
            retCode = JniCommApi.SSWSBRDF01EF05(iReaderHandle, oDZLB1, oDZ1, oDZLB2, oDZ2, oerrMsg);
        } finally {
            lock.unlock();
        }

        retInfo[0] = Integer.toString(retCode);
        try {
            retInfo[1] = new String(oDZLB1, "GBK").trim();
            retInfo[2] = new String(oDZ1, "GBK").trim();
            retInfo[3] = new String(oDZLB2, "GBK").trim();
            retInfo[4] = new String(oDZ2, "GBK").trim();
            retInfo[5] = new String(oerrMsg, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retInfo;
    }


    //M1指令

    public static int SS_M1PowerOn(byte[] CardNo, int timeoutsecs) {
        // SS_M1PowerOn and SS_M1_PowerOn make the same call under two names; CardNo receives
        // output without a length being passed.
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1PowerOn(CardNo, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    public static int SS_M1_PowerOn(byte[] CardNo, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1PowerOn(CardNo, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }


    /**
     * keyAorKeyB, blockNo, Key and CardNo go to native code unchanged; SS_M1_AuthenticateKey is
     * the same call under a second name.
     */
    public static int SS_M1AuthenticateKey(int keyAorKeyB, int blockNo, byte[] Key, byte[] CardNo, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1AuthenticateKey(keyAorKeyB, blockNo, Key, CardNo, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    public static int SS_M1_AuthenticateKey(int keyAorKeyB, int blockNo, byte[] Key, byte[] CardNo, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1AuthenticateKey(keyAorKeyB, blockNo, Key, CardNo, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }


    /**
     * outData is filled without a length being passed; SS_M1_ReadBlock is the same call under a
     * second name.
     */
    public static int SS_M1ReadBlock(int nBlock, byte[] outData, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1ReadBlock(nBlock, outData, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    public static int SS_M1_ReadBlock(int nBlock, byte[] outData, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1ReadBlock(nBlock, outData, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }


    /**
     * InData is passed without a length; SS_M1_WriteBlock is the same call under a second name.
     */
    public static int SS_M1WriteBlock(int nBlock, byte[] InData, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1WriteBlock(nBlock, InData, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

    public static int SS_M1_WriteBlock(int nBlock, byte[] InData, int timeoutsecs) {
        int retcode = -1;
        lock.lock();
        try {
            retcode = JniCommApi.SSM1WriteBlock(nBlock, InData, timeoutsecs);
        } finally {
            lock.unlock();
        }

        return retcode;
    }

}
