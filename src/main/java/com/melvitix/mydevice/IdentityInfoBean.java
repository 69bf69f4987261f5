/*
 * Holds an ID card's text fields and its photo as a Bitmap, and makes them Parcelable so they can
 * travel in the Bundle given to the app's callback. The photo is written as a nested Parcelable
 * between sex and nation, and the Parcel constructor reads it back at that same position. CREATOR
 * calls that constructor when the platform unparcels the bean.
 */
package com.melvitix.mydevice;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ID card result handed to the app under DataTypes.DATA.
 */
public class IdentityInfoBean implements Parcelable {
    public String idNo; // 身份证号
    public String fullName; // 姓名
    public String sex; // 性别
    public Bitmap icon; // 照片
    public String nation; // 民族
    public String birthday; // 出生年月日
    public String idAddr; // 住址
    public String idOrg; // 发证机关
    public String beginDate; // 有效期起始日期
    public String endDate; // 有效期失效日期

    public IdentityInfoBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public IdentityInfoBean(Parcel in) {
        idNo = in.readString();
        fullName = in.readString();
        sex = in.readString();
        // readParcelable needs a class loader to find the Bitmap's creator, so the bean's own
        // loader is passed. A null icon written by writeParcelable reads back as null.
        icon = in.readParcelable(getClass().getClassLoader());
        nation = in.readString();
        birthday = in.readString();
        idAddr = in.readString();
        idOrg = in.readString();
        beginDate = in.readString();
        endDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idNo);
        dest.writeString(fullName);
        dest.writeString(sex);
        // The photo is the fourth value, matching the read side; if it moves on one side only,
        // every field after it is misread.
        dest.writeParcelable(icon, flags);
        dest.writeString(nation);
        dest.writeString(birthday);
        dest.writeString(idAddr);
        dest.writeString(idOrg);
        dest.writeString(beginDate);
        dest.writeString(endDate);
    }

    /**
     * Bundle.getParcelable rebuilds the bean through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<IdentityInfoBean> CREATOR = new Creator<IdentityInfoBean>() {
        @Override
        public IdentityInfoBean createFromParcel(Parcel source) {
            return new IdentityInfoBean(source);
        }

        @Override
        public IdentityInfoBean[] newArray(int size) {
            return new IdentityInfoBean[size];
        }
    };
}
