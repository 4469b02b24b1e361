package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red-pack rain of a live room: its id and the window (epoch ms, end exclusive) in which it
 * falls. Read as plain fields by the live room; passed to the rain screen as the "rpRain" extra.
 */
public class RpRain implements Parcelable {
    public long id;
    public long startTime;
    public long endTime;

    public RpRain() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    protected RpRain(Parcel in) {
        id = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<RpRain> CREATOR = new Creator<RpRain>() {
        @Override
        public RpRain createFromParcel(Parcel source) {
            return new RpRain(source);
        }

        @Override
        public RpRain[] newArray(int size) {
            return new RpRain[size];
        }
    };
}
