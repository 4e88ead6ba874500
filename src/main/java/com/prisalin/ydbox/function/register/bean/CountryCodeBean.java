/*
 * Holds one calling-code entry and implements Parcelable so entries can travel in Intents or
 * Bundles. The Parcel constructor and writeToParcel must handle the same three strings in the same
 * order, and CREATOR is the static field Android looks up to rebuild the object.
 */
package com.prisalin.ydbox.function.register.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calling code of the area list (assets area_code.json): country name, code and index letter.
 */
public class CountryCodeBean implements Parcelable {
    private String country;
    private String code;
    private String group;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public CountryCodeBean() {
    }

    /**
     * Reads country, then code, then group, matching writeToParcel; reordering only one side would
     * swap the fields on arrival.
     */
    protected CountryCodeBean(Parcel in) {
        this.country = in.readString();
        this.code = in.readString();
        this.group = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.country);
        dest.writeString(this.code);
        dest.writeString(this.group);
    }

    public static final Parcelable.Creator<CountryCodeBean> CREATOR = new Parcelable.Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel source) {
            return new CountryCodeBean(source);
        }

        @Override
        public CountryCodeBean[] newArray(int size) {
            return new CountryCodeBean[size];
        }
    };
}
