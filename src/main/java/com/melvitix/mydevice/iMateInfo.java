/*
 * Drives a card, PIN-pad and fingerprint peripheral for one operation chosen at construction, and
 * separately downloads keys and an account number to the device. startImate switches on the stored
 * Operate value and calls one private reader, which creates a BrilavexPeripheral, passes the
 * timeOut field and translates the peripheral's callback Bundle into a new Bundle of DataTypes
 * keys, usually with a JNNS status string, handed to the stored iMateCallback. The key and account
 * methods instead open the device through SSFunInterface and return a two-element String array of
 * code and message. Many outcomes also sound a beep. Call settimeOut before startImate so the
 * readers pass a nonzero timeout.
 */
package com.melvitix.mydevice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brilavex.SSFunInterface;
import com.telbelia.peripheral.PeripheralCallback;
import com.telbelia.peripheral.BrilavexBankCardInfoBean;
import com.telbelia.peripheral.BrilavexIdentityInfoBean;
import com.telbelia.peripheral.BrilavexPeripheral;
import com.telbelia.peripheral.util.Values;

public class iMateInfo {

    /**
     * Passed to every BrilavexPeripheral the readers create; stays null with the no-argument
     * constructor.
     */
    private Context ctx = null;
    private DataTypes.Operate type;
    private iMateCallback miMateCallback;
    /**
     * Timeout argument for the SSFunInterface key and account calls, separate from timeOut, which
     * only the peripheral readers use.
     */
    private int nCommonTimeOut = 5;

    /**
     * Second argument of SS_DEV_Beep: 1000 for success, 300 for failure; the first argument is 1
     * for success and ERRBEEPTIMES (3) for failure.
     */
    private static final int SUCCESSBEEPTIME = 1000;
    private static final int ERRBEEPTIMES = 3 ;
    private static final int ERRBEEPTIME = 300;
    /**
     * Leaves ctx, type and the callback null, so only the key, account, timeout and closeBluetooth
     * methods can be used; startImate needs the three-argument constructor.
     */
    public iMateInfo() {

    }

    public iMateInfo(Context context, DataTypes.Operate type, iMateCallback imateCallBack) {
        this.ctx = context;
        this.type = type;
        this.miMateCallback = imateCallBack;
    }

    /**
     * Shared by the key, account and reader methods to signal the outcome on the device itself; it
     * has no effect on the returned value or the callback.
     */
    private void playBeepPrompt(boolean succ){
        if (succ){
            SSFunInterface.SS_DEV_Beep(1,SUCCESSBEEPTIME);
        }
        else {
            SSFunInterface.SS_DEV_Beep(ERRBEEPTIMES,ERRBEEPTIME);
        }
    }

    /**
     * Results come back only through miMateCallback, not a return value; GET_SERVICE_NAME answers
     * at once without contacting the device, while the other cases wait on a peripheral callback.
     */
    public void startImate() {
        switch (type) {
            case GET_DEVICE_ID:
                getDeviceSerialNumber(ctx, miMateCallback);
                break;
            case BLUETOOTH_LINK_STATUS:
                openBluetooth(ctx, miMateCallback);
                break;
            case FINGERPRINTEROLL:
                ReadFingerFeature(ctx, miMateCallback);
                break;
            case READ_IC_CARD:
                readICCard(ctx, miMateCallback);
                break;
            case READ_IDENTITY:
                readIDCard(ctx, miMateCallback);
                break;
            case READ_MAGNETISM:
                readBankCard(ctx, miMateCallback);
                break;
            case READ_PASSWORD:
                readPassword(ctx, miMateCallback);
                break;
            case GET_SERVICE_NAME:
                getManufacturerName(miMateCallback);
                break;
            default:
                break;
        }
    }


    /**
     * Timeout in whole seconds passed to every BrilavexPeripheral call; zero until settimeOut runs.
     */
    private int timeOut;
    // 毫秒转换为秒，不足一秒按一秒计
    public void settimeOut(int timeOutMillis){
        // A negative value is clamped to 0, which then takes the under-1000 branch, so any input
        // below 1000, including 0 and negatives, gives 1.
        if(timeOutMillis < 0 ){
            timeOutMillis = 0;
        }
        if(timeOutMillis < 1000){
            timeOut = 1;
        }else{
            // Integer division truncates: 2500 ms gives 2 seconds and 1999 ms gives 1, so only
            // values under one second are rounded up.
            timeOut = timeOutMillis/1000;
        }
    }
    // 下载主密钥 加密算法参数 0 或 1
    public String[] PutMkey(int EncAlgorithm,String key,int isCheck,String CheckValue){
        // Index 0 is a numeric code as text and index 1 a message; the array starts as success and
        // each failure path overwrites both.
        String []parray = {"0","主密钥下载成功."};

        // The device is opened before any argument is checked, so the codes take precedence in
        // this order: -10003, then -2, -3 and -1; for example, an empty key with EncAlgorithm 5
        // returns -2. A connect failure returns without a beep.
        int netConnect = SSFunInterface.SS_OpenDevice("SS");
        if( netConnect < 0 ){
            parray[0] = "-10003"; parray[1] = "设备连接失败.";
            return parray;
        }
        if(key.isEmpty()){
            parray[0] = "-2"; parray[1] = "传入主密钥为空.";
            playBeepPrompt(false);
            return parray;
        }
        // 检测参数 检验码不能为空
        if( isCheck != 0  && CheckValue.isEmpty() ) {
            parray[0] = "-3"; parray[1] = "传入校验码为空.";
            playBeepPrompt(false);
            return parray;
        }
        int nAlgorithmType = 0;
        // EncAlgorithm 0 becomes algorithm type 0 and 1 becomes 4 in the SDK call; any other value
        // returns -1 before anything is sent to the device.
        switch (EncAlgorithm) {
            case 0:
                nAlgorithmType = 0;
                break;
            case 1:
                nAlgorithmType = 4;
                break;
            default:
                parray[0] = "-1"; parray[1] = "加密算法参数错误.";
                playBeepPrompt(false);
                return parray;
        }
        boolean keyCheck = true;
        // Sends the key text with key.length() as its length; the returned array carries a status
        // in [0] and the check value in [1].
        String[] retTemArray = SSFunInterface.SS_KEY_DownloadMasterKeyAndReturnCheckData(0,nAlgorithmType,key,key.length(),nCommonTimeOut);
        // The device result counts as success only when its code is "0", and a failure code is
        // passed back unchanged.
        if(retTemArray[0].equals("0")){
            // The device has already accepted the key here, yet a check value that differs from
            // CheckValue (ignoring case) still reports -4; with isCheck 0 the returned check value
            // is ignored.
            if(isCheck != 0){
                keyCheck = CheckValue.equalsIgnoreCase(retTemArray[1]);
                if(!keyCheck){
                    parray[0] = "-4"; parray[1] = "校验码校验失败.";
                    playBeepPrompt(false);
                }else{
                    playBeepPrompt(true);
                }
            }else{
                playBeepPrompt(true);
            }
        }
        else{
            parray[0] = retTemArray[0];
            parray[1] = "下载主密钥失败.";
            playBeepPrompt(false);
        }
        return parray;
    }
    public int setWkeyName(String name) {
        return 0;
    }

    // 下载工作密钥 加密算法参数 0 或 1
    public String[] PutEWkey(int EncAlgorithm, String key, int isCheck, String CheckValue) {
        String []parray = {"0","工作密钥下载成功."};
        int netConnect = SSFunInterface.SS_OpenDevice("SS");
        if( netConnect < 0 ){
            parray[0] = "-10003"; parray[1] = "设备连接失败.";
            return parray;
        }
        if(key.isEmpty()){
            parray[0] = "-2"; parray[1] = "传入工作密钥为空.";
            playBeepPrompt(false);
            return parray;
        }
        // 检测参数 检验码不能为空
        if( isCheck != 0  && CheckValue.isEmpty() ) {
            parray[0] = "-3"; parray[1] = "传入校验码为空.";
            playBeepPrompt(false);
            return parray;
        }
        int nAlgorithmType = 0;
        switch (EncAlgorithm) {
            case 0:
                nAlgorithmType = 0;
                break;
            case 1:
                nAlgorithmType = 4;
                break;
            default:
                parray[0] = "-1"; parray[1] = "加密算法参数错误.";
                playBeepPrompt(false);
                return parray;
        }
        boolean keyCheck = true;
        // As in PutMkey, only a "0" status counts as success; any other status is copied into the
        // result with a work-key failure message.
        String[] retTemArray = SSFunInterface.SS_KEY_DownloadWorkKeyAndReturnCheckData(0,nAlgorithmType,key,key.length(),nCommonTimeOut);
        if(retTemArray[0].equals("0")){
            if(isCheck != 0){
                keyCheck = CheckValue.equalsIgnoreCase(retTemArray[1]);
                if(!keyCheck){
                    parray[0] = "-4"; parray[1] = "校验码校验失败.";
                    playBeepPrompt(false);
                }else{
                    playBeepPrompt(true);
                }
            }else{
                playBeepPrompt(true);
            }
        }
        else{
            parray[0] = retTemArray[0];
            parray[1] = "下载工作密钥失败.";
            playBeepPrompt(false);
        }
        return parray;
    }

    /**
     * Returns the same code and message array as the key methods: -10003 when the device cannot be
     * opened, otherwise "0" or the SDK's nonzero result as text.
     */
    public String[] setAccout(String Accout){
        String []parray = {"0","设置账号成功."};
        int netConnect = SSFunInterface.SS_OpenDevice("SS");
        if( netConnect < 0 ){
            parray[0] = "-10003"; parray[1] = "设备连接失败.";
            return parray;
        }
        // The account length comes from Accout.length(), so Accout must be non-null.
        int nRet = SSFunInterface.SS_KEY_SetAccountnumber(Accout,Accout.length(),nCommonTimeOut);
        if(nRet != 0){
            parray[0] = nRet+""; parray[1] = "设置账号失败.";
            playBeepPrompt(false);
        }
        else{
            playBeepPrompt(true);
        }
        return parray;
    }

    /**
     * 蓝牙连接
     *
     * @param context        context
     * @param miMateCallback imateCallback
     */
    private void openBluetooth(Context context, final iMateCallback miMateCallback) {
        // A new peripheral object is built on every call; the connection wait uses timeOut
        // seconds.
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);

        brilavexPeripheral.connectDevice(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                Bundle bundle = new Bundle();
                // The beep runs only after the caller's onSucceed returns; the failure path
                // reports JNNS0000003 with MSG_CANT and does not beep.
                bundle.putString(DataTypes.STATUS, "JNNS0000000");
                bundle.putInt(DataTypes.TYPE, DataTypes.MSG_CONNED);
                miMateCallback.onSucceed(bundle);
                playBeepPrompt(true);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000003");
                bundle.putInt(DataTypes.TYPE, DataTypes.MSG_CANT);
                miMateCallback.onError(bundle);
            }
        }, timeOut);
    }


    /**
     * 蓝牙关闭
     */
    public void closeBluetooth() {
        // Built without a Context and called without a timeout; the outcome is only logged and
        // never reaches miMateCallback.
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral();
        brilavexPeripheral.disConnectDevice(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.e("closeBluetooth", "断开成功");
            }

            @Override
            public void onFail(Bundle bundle) {
                Log.e("closeBluetooth", "断开失败");
            }
        });
    }

    /**
     * 获取厂商名称
     *
     * @param miMateCallback imateCallback  onSucceed（）
     */
    private void getManufacturerName(final iMateCallback miMateCallback) {
        // Answers synchronously with a fixed name and success status; no device call is made.
        Bundle bundle = new Bundle();
        bundle.putString(DataTypes.STATUS, "JNNS0000000");
        bundle.putString(DataTypes.NAME, "SS");
        miMateCallback.onSucceed(bundle);
        playBeepPrompt(true);
    }

    /**
     * 获取蓝牙设备的串号
     *
     * @param context                 contexts
     * @param miMateCallback imateCallback
     */
    private void getDeviceSerialNumber(Context context, final iMateCallback miMateCallback) {
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        brilavexPeripheral.getSerialNo(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                // The serial number is moved from the SDK's key to DEVICEID so callers only deal
                // with DataTypes keys.
                String deviceSerialNumber = success.getString(Values.DEVICE_SERIAL_NUMBER);
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000000");
                bundle.putString(DataTypes.DEVICEID, deviceSerialNumber);
                miMateCallback.onSucceed(bundle);
                playBeepPrompt(true);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000001");
                bundle.putString(DataTypes.message, "获取设备序列号失败.");
                miMateCallback.onError(bundle);
                playBeepPrompt(false);
            }
        }, timeOut);
    }

    /**
     * 读取IC卡信息
     *
     * @param context                 context
     * @param miMateCallback imateCallback
     */
    private void readICCard(Context context, final iMateCallback miMateCallback) {
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        // Same readBankCardInfo call as readBankCard but with 0 instead of 1 before the timeout;
        // this path reports the card number and field55 under CARDNUM and REGION and beeps on both
        // outcomes.
        brilavexPeripheral.readBankCardInfo(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                BrilavexBankCardInfoBean bankCardInfo = success.getParcelable(Values.BANK_CARD_NO);

                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000000");
                bundle.putString(DataTypes.CARDNUM, bankCardInfo.cardNo);
                bundle.putString(DataTypes.REGION, bankCardInfo.field55);

                miMateCallback.onSucceed(bundle);
                playBeepPrompt(true);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000001");
                bundle.putString(DataTypes.message, "读取IC卡信息失败.");
                miMateCallback.onError(bundle);
                playBeepPrompt(false);
            }
        }, 0, timeOut);
    }

    /**
     * 读取带磁信息
     *
     * @param context                 context
     * @param miMateCallback imateCallback
     */

    private void readBankCard(Context context, final iMateCallback miMateCallback) {
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        // Passes 1 before the timeout, unlike readICCard's 0, and neither outcome here beeps.
        brilavexPeripheral.readBankCardInfo(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                BrilavexBankCardInfoBean bankCardInfo = success.getParcelable(Values.BANK_CARD_NO);
                // Copies the card number and the three track fields into the caller-facing bean;
                // the two IC fields are set to empty strings on this path.
                BankCardInfoBean bankCardInfoBean = new BankCardInfoBean();
                bankCardInfoBean.cardNo = bankCardInfo.cardNo;
                bankCardInfoBean.oneMagneticTrack = bankCardInfo.track1Data;
                bankCardInfoBean.twoMagneticTrack = bankCardInfo.track2Data;
                bankCardInfoBean.threeMagneticTrack = bankCardInfo.track3Data;
                bankCardInfoBean.ICChipData = "";
                bankCardInfoBean.ICSerialNumber = "";

                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000000");
                bundle.putParcelable(DataTypes.DATA, bankCardInfoBean);
                miMateCallback.onSucceed(bundle);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000001");
                bundle.putString(DataTypes.message, "读取磁条卡信息失败.");
                miMateCallback.onError(bundle);
            }
        }, 1, timeOut);
    }

    /**
     * 读取身份证信息
     *
     * @param context                 context
     * @param miMateCallback imateCallback
     */
    private void readIDCard(Context context, final iMateCallback miMateCallback) {
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        // Neither outcome here beeps, unlike the serial-number and password readers.
        brilavexPeripheral.ReadIDCardInfo(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                BrilavexIdentityInfoBean identityInfo = success.getParcelable(Values.ID_CARD_INFO);

                // Fields are copied one to one under new names: gender becomes sex, photo becomes
                // icon, effectiveDate becomes beginDate and expDate becomes endDate.
                IdentityInfoBean identityInfoBean = new IdentityInfoBean();
                identityInfoBean.idNo = identityInfo.identityCardNumber;
                identityInfoBean.fullName = identityInfo.fullName;
                identityInfoBean.sex = identityInfo.gender;
                identityInfoBean.icon = identityInfo.photo;
                identityInfoBean.nation = identityInfo.nation;
                identityInfoBean.birthday = identityInfo.birthday;
                identityInfoBean.idAddr = identityInfo.address;
                identityInfoBean.idOrg = identityInfo.organization;
                identityInfoBean.beginDate = identityInfo.effectiveDate;
                identityInfoBean.endDate = identityInfo.expDate;

                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000000");
                bundle.putParcelable(DataTypes.DATA, identityInfoBean);
                miMateCallback.onSucceed(bundle);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "JNNS0000001");
                bundle.putString(DataTypes.message, "读取身份证信息失败.");
                miMateCallback.onError(bundle);
            }
        }, timeOut);
    }

    /**
     * 读取密码按键信息
     *
     * @param context                 context
     * @param miMateCallback imateCallback
     */
    private void readPassword(Context context, final iMateCallback miMateCallback) {

        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        // Unlike the other readers, the success Bundle carries only the entered value under KEY
        // and has no STATUS entry.
        brilavexPeripheral.readPassword(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                String password = success.getString(Values.PASSWORD);

                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.KEY, password);

                miMateCallback.onSucceed(bundle);
                playBeepPrompt(true);
            }

            @Override
            public void onFail(Bundle error) {
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "");
                bundle.putString(DataTypes.message, "读取密码按键信息失败.");
                miMateCallback.onError(bundle);
                playBeepPrompt(false);
            }
        }, timeOut);
    }

    /**
     * 读取指纹特征值
     *
     * @param context                 context
     * @param miMateCallback imateCallback
     */
    private void ReadFingerFeature(Context context, final iMateCallback miMateCallback) {
        BrilavexPeripheral brilavexPeripheral = new BrilavexPeripheral(context);
        // 失败时通过 "FINGER_DEVICE_NAME":String 获取设备名称
        brilavexPeripheral.getFingerFeature(new PeripheralCallback() {
            @Override
            public void onSuccess(Bundle success) {
                // The feature string goes under DATA, the same key the card readers use for their
                // Parcelable beans, so callers must know which operation they started.
                String fingerFeature = success.getString(Values.FINGER_FEATURE);
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "");
                bundle.putString(DataTypes.DATA, fingerFeature);

                miMateCallback.onSucceed(bundle);
                playBeepPrompt(true);
            }

            @Override
            public void onFail(Bundle error) {
                // If the failure Bundle holds no device name, getString returns null and the
                // message ends in the text "null".
                String deviceName = error.getString(Values.FINGER_DEVICE_NAME);
                Bundle bundle = new Bundle();
                bundle.putString(DataTypes.STATUS, "");
                bundle.putString(DataTypes.message, "读取指纹特征值失败:" + deviceName);
                miMateCallback.onError(bundle);
                playBeepPrompt(false);
            }
        }, timeOut);
    }

}
