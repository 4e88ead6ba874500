/*
 * Wraps a list of CountryCodeBean entries as one Parcelable object; writeToParcel writes the list
 * as a single value, the Parcel constructor reads it back in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.prisalin.ydbox.function.register.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeBean implements Parcelable {
    private List<CountryCodeBean> area;

    public List<CountryCodeBean> getArea() {
        return area;
    }

    public void setArea(List<CountryCodeBean> area) {
        this.area = area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.area);
    }

    public AreaCodeBean() {
    }

    protected AreaCodeBean(Parcel in) {
        this.area = new ArrayList<CountryCodeBean>();
        // Reads into a fresh ArrayList using CountryCodeBean's class loader so the elements can be
        // recreated; it must mirror the single writeList call in writeToParcel.
        in.readList(this.area, CountryCodeBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AreaCodeBean> CREATOR = new Parcelable.Creator<AreaCodeBean>() {
        @Override
        public AreaCodeBean createFromParcel(Parcel source) {
            return new AreaCodeBean(source);
        }

        @Override
        public AreaCodeBean[] newArray(int size) {
            return new AreaCodeBean[size];
        }
    };
}
