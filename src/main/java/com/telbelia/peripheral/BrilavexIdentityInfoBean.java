/*
 * Holds the data read from a resident identity card and moves it across Android parcels. The photo
 * bitmap is written as a nested Parcelable and the fingerprint bytes as an array. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.telbelia.peripheral;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 读取居民身份证信息
 */
public class BrilavexIdentityInfoBean implements Parcelable {
	public String fullName; // 姓名
	public String gender; // 性别码
	public Bitmap photo; // 照片
	/**
	 * Neither photoStr nor photoLocal is written to the parcel, so both come back null on the
	 * receiving side.
	 */
	public String photoStr;
	public String photoLocal; // 照片存放本地位置
	public String nation; // 民族码
	public String birthday; // 出生年月日
	public String address; // 长住地址
	public String additionaAddress; // 附加信息
	public String identityCardNumber; // 身份证号
	public String organization; // 发证机关
	public String effectiveDate; // 有效期起始日期
	public String expDate; // 有效期失效日期
	/**
	 * Preallocated because the Parcel constructor reads into this existing array.
	 * Parcel.readByteArray throws when the incoming length differs, so the sender's array must
	 * also be exactly 1024 bytes long.
	 */
	public byte[] fingerData = new byte[1024];

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(fullName);
		dest.writeString(gender);
		// Writes the bitmap's class name with its data. A null photo is also accepted and is read
		// back as null.
		dest.writeParcelable(photo, flags);
		dest.writeString(nation);
		dest.writeString(birthday);
		dest.writeString(address);
		dest.writeString(additionaAddress);
		dest.writeString(identityCardNumber);
		dest.writeString(organization);
		dest.writeString(effectiveDate);
		dest.writeString(expDate);
		dest.writeByteArray(fingerData);

	}

	public BrilavexIdentityInfoBean(){
		
	}
	public BrilavexIdentityInfoBean(Parcel in) {

		fullName = in.readString();
		gender = in.readString();
		// The class loader is needed so that readParcelable can rebuild the Bitmap from the class
		// name stored in the parcel.
		photo = in.readParcelable(getClass().getClassLoader());
		nation = in.readString();
		birthday = in.readString();
		address = in.readString();
		additionaAddress = in.readString();
		identityCardNumber = in.readString();
		organization = in.readString();
		effectiveDate = in.readString();
		expDate = in.readString();
		// Fills fingerData in place instead of replacing it. This is why the field is allocated at
		// construction.
		in.readByteArray(fingerData);

	}

	public static final Creator<BrilavexIdentityInfoBean> CREATOR = new Creator<BrilavexIdentityInfoBean>() {

		@Override
		public BrilavexIdentityInfoBean createFromParcel(Parcel source) {
			return new BrilavexIdentityInfoBean(source);
		}

		@Override
		public BrilavexIdentityInfoBean[] newArray(int size) {
			return new BrilavexIdentityInfoBean[size];
		}

	};

}
