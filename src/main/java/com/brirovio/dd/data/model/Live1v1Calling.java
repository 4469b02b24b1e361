/*
 * Carries one incoming 1v1 call offer and can be passed between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. Android uses CREATOR to rebuild an instance, so a field added to one side must
 * be added to the other at the same position.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A 1v1 live call offered to this user over IM: who calls and until when (epoch ms) the offer
 * stands.
 */
public class Live1v1Calling implements Parcelable {
    private long uid;
    private long liveId;
    private String name;
    private String avatar;
    /**
     * The end time is never compared with the clock here, so whoever shows the offer decides when
     * it has lapsed.
     */
    private long endTime;

    public Live1v1Calling() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is two longs, two strings, then a long. The Parcel constructor must read
        // exactly this sequence, or every later field gets the wrong data.
        dest.writeLong(uid);
        dest.writeLong(liveId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeLong(endTime);
    }

    protected Live1v1Calling(Parcel in) {
        uid = in.readLong();
        liveId = in.readLong();
        name = in.readString();
        avatar = in.readString();
        endTime = in.readLong();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an empty array.
     */
    public static final Creator<Live1v1Calling> CREATOR = new Creator<Live1v1Calling>() {
        @Override
        public Live1v1Calling createFromParcel(Parcel source) {
            return new Live1v1Calling(source);
        }

        @Override
        public Live1v1Calling[] newArray(int size) {
            return new Live1v1Calling[size];
        }
    };
}
