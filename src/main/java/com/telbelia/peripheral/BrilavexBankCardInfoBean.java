/*
 * Holds the bank card data read from the peripheral and moves it across Android parcels.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is how the platform rebuilds an instance on the receiving side.
 */
package com.telbelia.peripheral;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 读取银行卡信息
 */
public class BrilavexBankCardInfoBean implements Parcelable {

	public String cardNo; // 卡号/账号
	public String track1Data; // 1磁道
	public String track2Data; // 2磁道
	public String track3Data; // 3磁道
	public String userName; // 用户名
	public int readMode; // 读卡方式
	public String credentialType; // 证件类型
	public String documentNumber; // 证件号
	public String accountBalance; // 账户余额
	public String balanceCap; // 可用余额上限
	public String expDate; // 有效期
	public String serialNumber; // 卡片序列号
	public String field55; // 55域
	public String aID;

	@Override
	public String toString() {
		// Only the card number, the three tracks, the user name and the read mode appear here. The
		// identity, balance, expiry, serial, field 55 and aID values are left out of the text.
		return "BrilavexBankCardInfoBean [cardNo=" + cardNo + ", track1Data="
				+ track1Data + ", track2Data=" + track2Data + ", track3Data="
				+ track3Data + ", userName=" + userName + ", readMode="
				+ readMode + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels carry no field names, so this order is the format. readMode goes between
		// track3Data and userName. Any field added or moved here must be added or moved at the
		// same place in the Parcel constructor, or every later field is read as the wrong value.
		dest.writeString(cardNo);
		dest.writeString(track1Data);
		dest.writeString(track2Data);
		dest.writeString(track3Data);
		dest.writeInt(readMode);
		dest.writeString(userName);
		dest.writeString(credentialType);
		dest.writeString(documentNumber);
		dest.writeString(accountBalance);
		dest.writeString(balanceCap);
		dest.writeString(expDate);
		dest.writeString(serialNumber);
		dest.writeString(field55);
		dest.writeString(aID);
	}

	public BrilavexBankCardInfoBean() {

	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them.
	 */
	public BrilavexBankCardInfoBean(Parcel in) {
		cardNo = in.readString();
		track1Data = in.readString();
		track2Data = in.readString();
		track3Data = in.readString();
		readMode = in.readInt();
		userName = in.readString();
		credentialType = in.readString();
		documentNumber = in.readString();
		accountBalance = in.readString();
		balanceCap = in.readString();
		expDate = in.readString();
		serialNumber = in.readString();
		field55 = in.readString();
		aID = in.readString();
	}

	/**
	 * Android finds this static field by reflection to unparcel the class, so its name and static
	 * modifier must stay.
	 */
	public static final Creator<BrilavexBankCardInfoBean> CREATOR = new Creator<BrilavexBankCardInfoBean>() {

		@Override
		public BrilavexBankCardInfoBean createFromParcel(Parcel source) {
			return new BrilavexBankCardInfoBean(source);
		}

		@Override
		public BrilavexBankCardInfoBean[] newArray(int size) {
			return new BrilavexBankCardInfoBean[size];
		}

	};

}
