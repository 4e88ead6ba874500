/*
 * Carries update details for a newer app version and can pass between Android components as a
 * Parcelable. writeToParcel writes the int flag and then four strings. Both readFromParcel and the
 * Parcel constructor read them back in that exact order, so adding or reordering a field means
 * changing all three together.
 */
package com.prisalin.ydbox.function.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description:版本更新bean
 */
public class WtVersionBean implements Parcelable {
    private int forceUpdate; //是否强制更新
    private String versionName;  //新版本名
    private String versionCode; //新版本号
    private String packageUrl; //新版本包的下载地址
    private String versionComment; //新版本的功能描述信息

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVersionName() {
        // A null field reads as an empty string here, so the string getters never return null,
        // though null is still what gets written to a parcel.
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode == null ? "" : versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageUrl() {
        return packageUrl == null ? "" : packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getVersionComment() {
        return versionComment == null ? "" : versionComment;
    }

    public void setVersionComment(String versionComment) {
        this.versionComment = versionComment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(forceUpdate);
        dest.writeString(versionName);
        dest.writeString(versionCode);
        dest.writeString(packageUrl);
        dest.writeString(versionComment);
    }

    public void readFromParcel(Parcel source) {
        forceUpdate = source.readInt();
        versionName = source.readString();
        versionCode = source.readString();
        packageUrl = source.readString();
        versionComment = source.readString();
    }

    public WtVersionBean() {
    }

    protected WtVersionBean(Parcel in) {
        this.forceUpdate = in.readInt();
        this.versionName = in.readString();
        this.versionCode = in.readString();
        this.packageUrl = in.readString();
        this.versionComment = in.readString();
    }

    /**
     * Lets Android rebuild the object from a parcel through the protected constructor and create
     * typed arrays for parcelled lists.
     */
    public static final Creator<WtVersionBean> CREATOR = new Creator<WtVersionBean>() {
        @Override
        public WtVersionBean createFromParcel(Parcel source) {
            return new WtVersionBean(source);
        }

        @Override
        public WtVersionBean[] newArray(int size) {
            return new WtVersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }
}
