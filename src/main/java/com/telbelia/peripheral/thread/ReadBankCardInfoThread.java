/*
 * Reads a bank card through the SSFunInterface reader on a worker thread and hands the result to a
 * PeripheralCallback on the main thread. run opens the device, plays a prompt, fetches the card's
 * tagged records and parses each one with getValueByTag into bankCardInfoBean. For card types 0
 * and 1 it also requests an ARQC and builds field55. run fills errorCode or bankCardInfoBean
 * before posting message 0 (success) or 1 (failure), and handler reads those fields on the main
 * thread.
 */
package com.telbelia.peripheral.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavex.SSFunInterface;
import com.brilavex.UtilTool;
import com.telbelia.peripheral.PeripheralCallback;
import com.telbelia.peripheral.BrilavexBankCardInfoBean;
import com.telbelia.peripheral.util.Values;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 读取刷卡器信息线程
 *
 */
public class ReadBankCardInfoThread extends Thread {
	private PeripheralCallback callback;
	private int timeOut;
	private int type;
	Bundle bundle = new Bundle();
	BrilavexBankCardInfoBean bankCardInfoBean = new BrilavexBankCardInfoBean();
	private int errorCode = 0;

	public ReadBankCardInfoThread(PeripheralCallback callback, int type,
			int timeOut) {
		this.callback = callback;
		this.timeOut = timeOut;
		this.type = type;
	}

	/**
	 * Bound to the main looper so the callback runs on the UI thread; what 0 sends the bean under
	 * BANK_CARD_NO, what 1 sends errorCode, and any other value is ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				bundle.putParcelable(Values.BANK_CARD_NO, bankCardInfoBean);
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
		int net=SSFunInterface.SS_OpenDevice("SS");
		// A negative open result is reported as -10003 without touching the card.
		if (net < 0) {
			errorCode = -10003;
			handler.sendEmptyMessage(1);
			return;
		}
		// type only picks the voice prompt: 0 plays the IC card prompt, any other value plays the
		// bank card prompt.
		if (type == 0) {
			SSFunInterface.SS_SOUND_Voice(Values.VOICE_SOUND_ICCARD_TRUE);
		} else {
			SSFunInterface.SS_SOUND_Voice(Values.VOICE_SOUND_BANKCARD);
		}

		byte[] UserInfo = new byte[2048];
		// The letters in "AJYKLMX" are the record tags read back below; ret 0 means UserInfo holds
		// them, and any other value is passed on as the error code.
		int ret = SSFunInterface.SS_ICC_GetBankCardInfo("012", "", "AJYKLMX", UserInfo, timeOut);

		if (ret == 0) {
			// trim drops the trailing zero bytes of the 2048-byte buffer, so the scan in
			// getValueByTag ends at the last record instead of running into padding.
			String info = new String(UserInfo).trim();
			bankCardInfoBean.cardNo = UtilTool.filterForObject(getValueByTag(info.getBytes(), "A"));//卡号
			bankCardInfoBean.serialNumber = UtilTool.filterForObject(getValueByTag(info.getBytes(), "J"));//卡片序列号
			bankCardInfoBean.track1Data = UtilTool.filterForObject(getValueByTag(info.getBytes(), "L"));//1磁道数据
			String strTrack2 = UtilTool.filterForObject(getValueByTag(info.getBytes(), "K"));//2磁道数据
			bankCardInfoBean.track2Data = strTrack2;//2磁道数据


			bankCardInfoBean.track3Data =UtilTool.filterForObject( getValueByTag(info.getBytes(), "M"));//3磁道数据

			bankCardInfoBean.field55 = "";
			String cardType = UtilTool.filterForObject(getValueByTag(info.getBytes(), "X"));//卡类型
			String aid = UtilTool.filterForObject(getValueByTag(info.getBytes(), "Y"));//AID
			if (!"0".equals(cardType) && !"1".equals(cardType)) {
				// 统一2磁道分隔符为D,卡号取分隔符前的部分
				strTrack2 = strTrack2.replace('E', 'D');
				strTrack2 = strTrack2.replace('>', 'D');
				strTrack2 = strTrack2.replace('|', 'D');
				strTrack2 = strTrack2.replace('\'', 'D');
				strTrack2 = strTrack2.replace('=', 'D');
				// Example: "6222020000000000=2512101" becomes "6222020000000000D2512101", and
				// element 0, "6222020000000000", is the card number.
				String[] cardnoStr = strTrack2.split("D");
				bankCardInfoBean.cardNo = cardnoStr[0];
			} else {
				// Uses the same layout as the reader's output: tag, three-digit length, value. S
				// and U carry the first and last six digits of the yyMMddHHmmss clock, and
				// "T00263" is tag T with the two-character value "63".
				String trData = "P012000000000000Q012000000000000R0040156";
				SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				trData += "S006" + str.substring(0, 6) + "U006"
						+ str.substring(6, 12) + "T00263" + "W000";
				byte[] ARQC = new byte[1024];
				// A failed ARQC is reported with its code once the card is powered off.
				ret = SSFunInterface.SDSS_ICRT_GetARQC(Integer.valueOf(cardType), trData, "", ARQC, UserInfo);

				String field = new String(ARQC).trim();
				// arqcLength writes the byte count as two decimal digits, so a 14-hex-digit AID
				// gives "4F07" followed by the AID; the serial number is appended the same way
				// under 5F34.
				field += "4F" + arqcLength(aid.length()/2, "00") + aid;
				field += "5F34" + arqcLength(bankCardInfoBean.serialNumber.length()/2, "00") + bankCardInfoBean.serialNumber;
				bankCardInfoBean.field55 = field;
				SSFunInterface.SS_ICC_PowerOff(Integer.valueOf(cardType));
				if (ret != 0) {
					errorCode = ret;
					handler.sendEmptyMessage(1);
					return;
				}
			}

			handler.sendEmptyMessage(0);
		} else {
			errorCode = ret;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Matches each requested tag only against the record at the current position and advances only
	 * on a match; values are packed from index 0, and unmatched tags leave trailing nulls.
	 */
	private String[] disInfo(byte[] UserInfo, String stag) {
		byte[] tags = stag.getBytes();
		String[] result = new String[tags.length];
		int res = 0;
		int pos = 0;
		byte[] lens = new byte[3];
		for (byte tag : tags) {
			if (tag == UserInfo[pos]) {
				System.arraycopy(UserInfo, pos + 1, lens, 0, 3);
				int len = Integer.valueOf(new String(lens));
				byte[] value = new byte[len];
				System.arraycopy(UserInfo, pos + 4, value, 0, len);
				try {
					result[res] = new String(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				res++;
				pos += 4 + len;
			}
		}
		return result;
	}

	/**
	 * Records are a one-byte tag, a three-digit ASCII decimal length and that many value bytes;
	 * returns the first matching value, or "" if none matches. Example: for "J003001A0041234" and
	 * tag "A", J's length 3 moves pos to 7, where A with length 4 yields "1234".
	 */
	private String getValueByTag(byte[] UserInfo, String tag) {
		byte tagByte = tag.getBytes()[0];
		int pos = 0;
		byte[] lens = new byte[3];
		String result = "";
		while (pos < UserInfo.length) {
			System.arraycopy(UserInfo, pos + 1, lens, 0, 3);
			int len = Integer.valueOf(new String(lens));
			byte[] value = new byte[len];
			System.arraycopy(UserInfo, pos + 4, value, 0, len);
			if (tagByte == UserInfo[pos]) {
				try {
					result = new String(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
			pos += 4 + len;
		}
		return result;
	}

	/**
	 * Formats length with the given DecimalFormat pattern; with "00", 7 becomes "07" and 12 stays
	 * "12".
	 */
	private String arqcLength(int length, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(length);
	}

}
