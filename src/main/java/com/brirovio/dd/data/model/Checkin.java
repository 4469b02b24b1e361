/*
 * Carries the daily check-in state (the check-in page url, whether to show it, and whether it was
 * already done) as a Parcelable, writing and reading the url and then the two flags in one fixed
 * order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily check-in state handed from login to the home screen (Intent/Bundle extra "checkin").
 */
public class Checkin implements Parcelable {
    private String checkinUrl;
    private boolean showCheckin;
    private boolean hadCheckin;

    public Checkin() {
    }

    public String getCheckinUrl() {
        return checkinUrl;
    }

    public void setCheckinUrl(String checkinUrl) {
        this.checkinUrl = checkinUrl;
    }

    public boolean showCheckin() {
        return showCheckin;
    }

    public void setShowCheckin(boolean showCheckin) {
        this.showCheckin = showCheckin;
    }

    public boolean hadCheckin() {
        return hadCheckin;
    }

    public void setHadCheckin(boolean hadCheckin) {
        this.hadCheckin = hadCheckin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkinUrl);
        // Each boolean goes out as one byte, 1 or 0, after the url; the constructor reads them
        // back in this order, so swapping these two lines would swap the flags.
        dest.writeByte(showCheckin ? (byte) 1 : (byte) 0);
        dest.writeByte(hadCheckin ? (byte) 1 : (byte) 0);
    }

    protected Checkin(Parcel in) {
        checkinUrl = in.readString();
        // Any nonzero byte counts as true.
        showCheckin = in.readByte() != 0;
        hadCheckin = in.readByte() != 0;
    }

    public static final Creator<Checkin> CREATOR = new Creator<Checkin>() {
        @Override
        public Checkin createFromParcel(Parcel source) {
            return new Checkin(source);
        }

        @Override
        public Checkin[] newArray(int size) {
            return new Checkin[size];
        }
    };
}
