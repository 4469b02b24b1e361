/*
 * Describes a recharge country with its code, display name and a selected flag for a picker, and
 * passes it between screens as a Parcelable whose writer and reader agree on field order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country the recharge page can show payment methods for.
 */
public class ChargeSupportedCountry implements Parcelable {
    private String countryCode;
    private String countryName;
    private boolean selected;

    public ChargeSupportedCountry() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(countryName);
        // selected is stored as a single byte, 1 for true and 0 for false, after the two strings.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    protected ChargeSupportedCountry(Parcel in) {
        countryCode = in.readString();
        countryName = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 written for a selected country.
        selected = in.readByte() != 0;
    }

    /**
     * CREATOR rebuilds single instances and sized arrays when a Parcel is read back.
     */
    public static final Creator<ChargeSupportedCountry> CREATOR = new Creator<ChargeSupportedCountry>() {
        @Override
        public ChargeSupportedCountry createFromParcel(Parcel source) {
            return new ChargeSupportedCountry(source);
        }

        @Override
        public ChargeSupportedCountry[] newArray(int size) {
            return new ChargeSupportedCountry[size];
        }
    };
}
