/*
 * Holds shared constants for the peripheral layer: a table from numeric result codes to Chinese
 * messages, a command number, string key names and voice prompt indices. The static block fills
 * the table once, when the class first initializes, so every lookup sees all entries.
 */
package com.telbelia.peripheral.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class Values {
    /**
     * Turns off the Android lint warning that suggests SparseArray instead of a HashMap with
     * Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, String> ErrorMessage = new HashMap<>();

    static {
        // Zero is success. Negative codes are failures grouped by device area in blocks of a
        // thousand, for example -11xxx for IC card, -13xxx for ID card and -15xxx for the PIN pad.
        // The positive codes 11001 to 11005 report card presence and power state rather than
        // errors. A code that is not in the table gives null from get.
        ErrorMessage.put(0, "成功");
        ErrorMessage.put(-10001, "连接设备失败");
        ErrorMessage.put(-10002, "断开设备失败");
        ErrorMessage.put(-10003, "平板与背夹未连接");
        ErrorMessage.put(-10004, "通讯错误");
        ErrorMessage.put(-10010, "操作超时");
        ErrorMessage.put(-10100, "调用函数接口错误");
        ErrorMessage.put(-11001, "IC卡上电失败");
        ErrorMessage.put(-11002, "IC卡下电失败");
        ErrorMessage.put(-11003, "IC卡未上电");
        ErrorMessage.put(-11004, "IC数据通讯错误");
        ErrorMessage.put(-11005, "APDU交互错误");
        ErrorMessage.put(-11006, "IC卡外部认证错误");
        ErrorMessage.put(-11007, "执行脚本错误");
        ErrorMessage.put(11001, "接触IC无卡");
        ErrorMessage.put(11002, "接触IC有卡未上电");
        ErrorMessage.put(11003, "接触IC有卡已上电");
        ErrorMessage.put(11004, "非接TYPEA 无卡");
        ErrorMessage.put(11005, "非接TYPEA已上电");
        ErrorMessage.put(-12001, "读取磁道信息失败");
        ErrorMessage.put(-12003, "没有磁条卡信息");
        ErrorMessage.put(-13001, "读取身份证信息失败");
        ErrorMessage.put(-13002, "身份证图片解码错误");
        ErrorMessage.put(-13003, "文件生成错误");
        ErrorMessage.put(-13010, "未放身份证");
        ErrorMessage.put(-14001, "未按手指");
        ErrorMessage.put(-14002, "采集指纹特征失败");
        ErrorMessage.put(-14003, "上传指纹特征失败");
        ErrorMessage.put(-14004, "下载指纹特征失败");
        ErrorMessage.put(-14005, "比对指纹特征失败");
        ErrorMessage.put(-15001, "读取按键明文错误");
        ErrorMessage.put(-15002, "下载主密钥错误");
        ErrorMessage.put(-15003, "下载工作密钥错误");
        ErrorMessage.put(-15004, "账号或卡号设置错误");
        ErrorMessage.put(-15005, "读取密码错误");
        ErrorMessage.put(-15006, "密码不足6位,请重新输入");
        ErrorMessage.put(-15008, "用户已取消");
        ErrorMessage.put(-16001, "获取手写签名数据错误");
        ErrorMessage.put(-16002, "生成手写签名文件错误");
        ErrorMessage.put(-17001, "语音类型不存在");
        ErrorMessage.put(-17002, "无法播放语音");
    }

    /**
     * Equals the key 0 that maps to the success message in ErrorMessage.
     */
    public static final int Code_Success = 0;
    public static final int Command_Read_IDCARD = 1000;
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String PASSWORD = "PASSWORD";
    public static final String DEVICE_SERIAL_NUMBER = "DEVICE_SERIAL_NUMBER";
    public static final String ID_CARD_INFO = "ID_CARD_INFO";
    public static final String BANK_CARD_NO = "BANK_CARD_NO";
    public static final String FINGER_FEATURE = "FINGER_FEATURE";
    public static final String FINGER_DEVICE_NAME = "FINGER_DEVICE_NAME";
    /**
     * The voice prompt indices run from 0 to 10 with no gaps, and they are not final, so any
     * caller can reassign them.
     */
    public static int VOICE_SOUND_ENTRYPASSWORD = 0;
    public static int VOICE_SOUND_RE_ENTRYPASSWORD = 1;
    public static int VOICE_SOUND_ENTRYPASSWORD_AGAIN = 2;
    public static int VOICE_SOUND_IDCARD = 3;
    public static int VOICE_SOUND_ICCARD_TRUE = 4;
    public static int VOICE_SOUND_ICCARD_FALSE = 5;
    public static int VOICE_SOUND_BANKCARD = 6;
    public static int VOICE_SOUND_SIGN = 7;
    public static int VOIC_SOUNDE_FINGERPRINT = 8;
    public static int VOICE_SOUND_FINGERPRINT_AGAIN = 9;
    public static int VOICE_SOUND_SUCCESSFUL = 10;
}
