/*
 * Binds a native library and declares its functions as static native methods, each returning an
 * int. No Java logic runs here: every call goes straight into the library. Argument meaning,
 * buffer sizes and the meaning of return codes are therefore set on the native side. Most
 * functions take a timeout and caller-allocated byte arrays; Strings and plain ints are passed as
 * inputs.
 */
package com.brilavex;

public class JniCommApi {
	
	static {
		// Runs once, when the class is first initialized. On Android the name maps to
		// libcomminterface_0.1.so. If the library can't be loaded an UnsatisfiedLinkError is
		// thrown here, and later uses of the class fail as well.
		System.loadLibrary("comminterface_0.1");
	}
	
	public native static int OpenDevice(String appPath, String vidpidOrblueToothName);	
	public native static int OpenDeviceComm(int nPort,
			int nBaud, String appPath, String vidpidOrblueToothName);
	public native static int CloseDevice();
	public native static int SSDEVCloseTransparentTransmission();

	public native static int SSDEVSetBlueName(String BLEName);

	/**
	 * Request data goes in as reqBuf with its length ReqLen. The response array is passed without
	 * a separate length argument.
	 */
	public native static int writeAndReadBufFromComm(int Channel,
			int Mode, byte[] reqBuf, int ReqLen, byte[] respBuf, int timeOut);

	public native static int SSDEVGetDeviceTypeAndVersion(
			byte[] ReturnDeviceType, byte[] ReturnSoftVersion, byte[] ReturnHardwareVersion, int TimeOut);

	public native static int SSDEVGetElectronicLabel(byte[] ReturnElectronicLabel, int TimeOut);

	public native static int SSDEVSetCustomerInfo(String CustomInfo);

	public native static int SSDEVGetCustomerInfo(byte[] CustomInfo, int TimeOut);
	public native static int getSAMID(byte[] SamID);
	
	public native static int SSSOUNDVoice( int iVolume );

	public native static int ssLEDUpOrOff(int iLedType, int iOnOff, int iOnTime);
	public native static int ssdevbeep( int iBeepType, int iBeepCount );
	public native static int ssgetBatteryInfo( byte[] batteryInfo );

	public native static int SSIDGetMediaState();

	public native static int SDSSICRTGetICCInfo( int iIccType, String aidList, String tagList,
			byte[] userInfo, int timeout );
	public native static int SDSSICRTGetARQC( int iIccType, String txData, String aidList,
			byte[] arqc, byte[] appData, int timeout );
	public native static int SDSSICRTARPCExeScript( int iIccType, String txData, String arpc,
			String appData, byte[] scriptResult, byte[] tc, int timeout );
	public native static int SDSSICRTVerifyScript( int iIccType, String txData, String script,
			String appData, byte[] scriptResult, byte[] tc, int timeout );
	public native static int SDSSICRTGetTrDetail( int iIccType, String aidList, byte[] txDetail, int timeout );
	public native static int SDSSICRTGetLoadDetail( int iIccType, String aidList, byte[] loadDetail, int timeout );
	public native static int SSICCGetBankCardInfo( String iccType, String aidList, String tagList,
			byte[] cardInfo, int timeout );
	public native static int SSICCGetMediaState( int iType );

	/**
	 * byte ATR[] is the C-style form of byte[] ATR; the two declarations are identical in Java.
	 */
	public native static int SSICCPowerOn( int iType, byte ATR[], int timeout );
	public native static int SSICCPowerOff( int iType );
	public native static int SSICCApdu( int iType, byte[] send, int sendlen,
			byte recv[], int timeout );
	
	/**
	 * final on a parameter only stops this declaration's body from reassigning it. It has no
	 * effect on callers or on native code.
	 */
	public native static int MCWrite( int tracks, String track2Data,
			final String track3Data, int timeout );
	public native static int MCRead( int tracks, byte[] track2Data,
			byte[] track3Data, int timeout );
	public native static int SSMCStartRead();
	public native static int SSMCStopRead();
	public native static int SSMCQuery( int tracks, byte[] track1Data, byte[] track2Data,
			byte[] track3Data, int timeout );
	public native static int SSM1PowerOn(byte cardNo[], int timeout);
	public native static int SSM1AuthenticateKey(int key_type, int block, byte[] key, byte[] cardNo, int timeout);
	public native static int SSM1ReadBlock(int block, byte[] data, int timeout);
	public native static int SSM1WriteBlock(int block, byte[] data, int timeout);

	/**
	 * Takes no arguments and returns a plain int. The other SSWSB functions take an int reader
	 * handle first and an errInfo buffer last, so any handle lives only in caller code, not in
	 * this class.
	 */
	public native static int SSWSBOpenDevice();
	public native static int SSWSBCloseDevice( int iReaderHandle, byte[] errInfo );
	/**
	 * Java has no out-parameters for primitives, so an int[] is the usual way to let native code
	 * hand back an extra int, such as a length, through its first element.
	 */
	public native static int SSWSBPowerOn( int iReaderHandle, int iSlot, byte[] atr, int[] atrLen, byte[] errInfo );
	public native static int SSWSBPowerOff( int iReaderHandle, int iSlot, byte[] errInfo );
	/**
	 * Each field buffer is a separate caller-allocated array passed through as is.
	 */
	public native static int SSWSBRDDF1EF05( int iReaderHandle, byte[] outField1, byte[] outField2, byte[] outField3,
			byte[] outField4, byte[] outField5, byte[] outField6, byte[] outField7, byte[] outField8,
			byte[] outField9, byte[] outField10, byte[] errInfo );
	public native static int SSWSBRDDF1EF06( int iReaderHandle, byte[] outField1, byte[] outField2, byte[] outField3,
			byte[] outField4, byte[] outField5, byte[] errInfo );
	public native static int SSWSBRDF01EF05( int iReaderHandle, byte[] outField1, byte[] outField2, byte[] outField3,
			byte[] outField4, byte[] errInfo );
	
	public native static int getIdCardInfo(byte[] idTxt,
			byte[] idPic, byte[] idFp, int timeout);

	public native static int getFpInfo(byte[] fpInfo, int timeout);
	public native static int getFpCharWait(int timeout);
	public native static int upFpChar(int num, byte[] fpmodelbuffer, int timeout);
	public native static int downFpChar( int num, final byte[] fpmodelbuffer,
			int len, int timeout );
	public native static int compareFpChar(int timeout);
	/**
	 * Carries both a length iLen and a separate send length iSendLenBuf alongside the send and
	 * receive buffers.
	 */
	public native static int SSFPWriteAndReadBuf( int iType, int iLen,
			byte[] pbCOMSendBuf, int iSendLenBuf, byte[] pbCOMRcvBuf, int timeout );
	public native static int SSFPOpenTransparentTransmission( int iOper );

	public native static int KEYGetPin( byte[] pct, int timeout );
	public native static int SSKEYGetPin( int iMaxLen, byte[] outContent, int timeout );
	public native static int KEYPowerOn( );
	public native static int KEYPowerOff( );
	public native static int SSKEYSetPin( int iMinLen, int iMaxLen, int iAutoEnd, int iTimeout );
	
	public native static int SSKEYDownloadMasterKeyAndReturnCheckData(int iKeyIndex, int iModel, String Keyinput, int iLen,
			byte[] pbRetCheckValueBuf, int iTimeout);

	public native static int SSKEYDownloadWorkKeyAndReturnCheckData(int iKeyIndex, int iModel, String pbKeyValueBuf, int iLen,
			byte[] pbRetCheckValueBuf, int iTimeout);
	public native static int SSKEYSetAccountnumber(String accountNumber,int iLen, int iTimeout);
	public native static int SSKEYGetPinEncrypt( byte[] pct, int timeout );
	public native static int SSKEYWriteAndReadBuf( int iType, int iLen,
			byte[] pbCOMSendBuf, int iSendLenBuf, byte[] pbCOMRcvBuf, int timeout );
	public native static int SSKEYOpenTransparentTransmission();

	/**
	 * screenType is the only String among mostly int arguments.
	 */
	public native static int startHWScreen(int rotate, int type,  int bufSize, String screenType, int scanMode );

	public native static int rcvHWScreenData(byte[] pbOutStr,int iTimeOut);
	public  native static int rcvHWScreenDataAll(byte[] pbOutStr, int strLen, int iTimeOut);
	public native static int closeHWScreen();
	
	public native static int startDisplayScreen( int pcCmd, int timeOut, int t, String pvReserved, int mode );
	public native static int closeDisplayScreen();
	public native static int SendBuf(byte[] BufToSend, int Len);
	public native static int SDSSrcvBuf(byte[] pbOutStr, int strLen, int iTimeOut);
	/**
	 * Passes a byte array with its length, like SendBuf.
	 */
	public native static int setTransmissionMode(byte[] array, int array_len);
}
