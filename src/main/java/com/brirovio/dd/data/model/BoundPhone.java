/*
 * Carries the bound phone number and its country code as a Parcelable; writeToParcel and the
 * protected Parcel constructor keep the two strings in the same order, country code first.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The phone number bound to the account, with its country calling code (without "+").
 */
public class BoundPhone implements Parcelable {
    private String countryCode;
    private String phone;

    public BoundPhone() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; writeString and readString carry null through, so an unset
        // value survives the round trip.
        dest.writeString(countryCode);
        dest.writeString(phone);
    }

    protected BoundPhone(Parcel in) {
        countryCode = in.readString();
        phone = in.readString();
    }

    public static final Creator<BoundPhone> CREATOR = new Creator<BoundPhone>() {
        @Override
        public BoundPhone createFromParcel(Parcel source) {
            return new BoundPhone(source);
        }

        @Override
        public BoundPhone[] newArray(int size) {
            return new BoundPhone[size];
        }
    };
}
