/*
 * Holds a bank card's number, three magnetic tracks, IC chip data and IC serial as public strings,
 * and makes them Parcelable so a Bundle can carry the card to the app's callback. The Parcel
 * constructor and writeToParcel must list the six fields in the same order, and CREATOR calls that
 * constructor when the platform unparcels the bean.
 */
package com.melvitix.mydevice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The bank card result handed to the app under DataTypes.DATA.
 */
public class BankCardInfoBean implements Parcelable {
    public String cardNo; // 卡号
    public String oneMagneticTrack; // 1磁道
    public String twoMagneticTrack; // 2磁道
    public String threeMagneticTrack; // 3磁道
    public String ICChipData; // IC卡芯片数据
    public String ICSerialNumber; // IC卡序列号

    public BankCardInfoBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public BankCardInfoBean(Parcel in) {
        cardNo = in.readString();
        oneMagneticTrack = in.readString();
        twoMagneticTrack = in.readString();
        threeMagneticTrack = in.readString();
        ICChipData = in.readString();
        ICSerialNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the Parcel constructor at the same position;
        // otherwise every later field is read into the wrong member.
        dest.writeString(cardNo);
        dest.writeString(oneMagneticTrack);
        dest.writeString(twoMagneticTrack);
        dest.writeString(threeMagneticTrack);
        dest.writeString(ICChipData);
        dest.writeString(ICSerialNumber);
    }

    /**
     * Parcel and Bundle.getParcelable find the bean's rebuilder through this field, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<BankCardInfoBean> CREATOR = new Creator<BankCardInfoBean>() {
        @Override
        public BankCardInfoBean createFromParcel(Parcel source) {
            return new BankCardInfoBean(source);
        }

        @Override
        public BankCardInfoBean[] newArray(int size) {
            return new BankCardInfoBean[size];
        }
    };
}
