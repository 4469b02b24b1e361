/*
 * Carries an ended live's figures along two separate paths: Gson fills the fields from the JSON
 * keys, and the Parcelable methods pass the object between Android components. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them. A field added later
 * needs a SerializedName, a write and a matching read at the same position.
 */
package com.brirovio.dd.data.im.payload.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A live ended, with its figures for the finish screen. A quiet end (the anchor is reconnecting,
 * the stream restarts) keeps the room open. Built locally for the anchor's own finish screen.
 * Parcel order: title, cover, user, audienceCount, diamondCount, followCount, startTime,
 * stopTime, quiet.
 */
public class LiveComplete implements Parcelable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("cover")
    private String mCover;
    @SerializedName("user")
    private LiveUser mUser;
    @SerializedName("audienceCount")
    private long mAudienceCount;
    @SerializedName("diamondCount")
    private long mDiamondCount;
    @SerializedName("followCount")
    private long mFollowCount;
    /**
     * startTime and stopTime are stored as given; nothing here derives a duration from them.
     */
    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("stopTime")
    private long mStopTime;
    /**
     * An absent quiet key reads as false.
     */
    @SerializedName("quiet")
    private boolean mQuiet;

    public LiveComplete() {
    }

    /**
     * Reads in the order writeToParcel writes: two strings, the user, five longs, one byte.
     * Reading in any other order would put values into the wrong fields.
     */
    protected LiveComplete(Parcel in) {
        mTitle = in.readString();
        mCover = in.readString();
        // LiveUser's class loader lets the nested user be rebuilt. A null user written by
        // writeParcelable reads back as null.
        mUser = in.readParcelable(LiveUser.class.getClassLoader());
        mAudienceCount = in.readLong();
        mDiamondCount = in.readLong();
        mFollowCount = in.readLong();
        mStartTime = in.readLong();
        mStopTime = in.readLong();
        // The boolean comes back from one byte, where any nonzero value means true.
        mQuiet = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild LiveComplete objects and arrays from a Parcel.
     * Without it, unmarshalling the object fails.
     */
    public static final Creator<LiveComplete> CREATOR = new Creator<LiveComplete>() {
        @Override
        public LiveComplete createFromParcel(Parcel in) {
            return new LiveComplete(in);
        }

        @Override
        public LiveComplete[] newArray(int size) {
            return new LiveComplete[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public LiveUser getUser() {
        return mUser;
    }

    public void setUser(LiveUser user) {
        mUser = user;
    }

    public long getAudienceCount() {
        return mAudienceCount;
    }

    public void setAudienceCount(long audienceCount) {
        mAudienceCount = audienceCount;
    }

    public long getDiamondCount() {
        return mDiamondCount;
    }

    public void setDiamondCount(long diamondCount) {
        mDiamondCount = diamondCount;
    }

    public long getFollowCount() {
        return mFollowCount;
    }

    public void setFollowCount(long followCount) {
        mFollowCount = followCount;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getStopTime() {
        return mStopTime;
    }

    public void setStopTime(long stopTime) {
        mStopTime = stopTime;
    }

    public boolean isQuiet() {
        return mQuiet;
    }

    public void setQuiet(boolean quiet) {
        mQuiet = quiet;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the protected constructor. readString preserves
        // null strings.
        dest.writeString(mTitle);
        dest.writeString(mCover);
        // flags are passed through to the user's own writeToParcel.
        dest.writeParcelable(mUser, flags);
        dest.writeLong(mAudienceCount);
        dest.writeLong(mDiamondCount);
        dest.writeLong(mFollowCount);
        dest.writeLong(mStartTime);
        dest.writeLong(mStopTime);
        // Parcel writes the boolean as a byte, 1 or 0.
        dest.writeByte((byte) (mQuiet ? 1 : 0));
    }
}
