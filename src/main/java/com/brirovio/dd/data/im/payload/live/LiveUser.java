/*
 * Describes a user as sent in live-room messages (ids, avatar, name, label image links, headwear,
 * mystery flag, noble level, title) and lets it travel both through Gson and through Android
 * Parcels. The Parcel constructor and writeToParcel share one field order; getName is the only
 * accessor that transforms its value.
 */
package com.brirovio.dd.data.im.payload.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.loader.ImageLoader;

import java.util.List;

public class LiveUser implements Parcelable {
    @SerializedName("uid")
    private long mUid;
    @SerializedName("shortId")
    private long mShortId;
    @SerializedName("head")
    private String mAvatar;
    @SerializedName("name")
    private String mName;
    @SerializedName("labelUrlList")
    private List<String> mLabels;

    @SerializedName("headBox")
    private String mHeadwear;

    @SerializedName("isMystery")
    private boolean mIsMystery;

    @SerializedName("nobleLevel")
    private String mNobleLevel;

    @SerializedName("title")
    private String mTitle;

    public LiveUser() {
    }

    /**
     * Reads in the exact order writeToParcel writes: uid, short id, avatar, name, labels,
     * headwear, mystery byte, noble level, title.
     */
    protected LiveUser(Parcel in) {
        mUid = in.readLong();
        mShortId = in.readLong();
        mAvatar = in.readString();
        mName = in.readString();
        // Pairs with writeStringList; a null list is written as length -1 and comes back as null,
        // not as an empty list.
        mLabels = in.createStringArrayList();
        mHeadwear = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads as true.
        mIsMystery = in.readByte() != 0;
        mNobleLevel = in.readString();
        mTitle = in.readString();
    }

    public static final Creator<LiveUser> CREATOR = new Creator<LiveUser>() {
        @Override
        public LiveUser createFromParcel(Parcel in) {
            return new LiveUser(in);
        }

        @Override
        public LiveUser[] newArray(int size) {
            return new LiveUser[size];
        }
    };

    public String getAvatar() {
        return mAvatar;
    }

    public String getHeadwear() {
        return mHeadwear;
    }

    public List<String> getLabels() {
        return mLabels;
    }

    /**
     * Formats the stored name through ImageLoader.formatName on every call; the raw mName is what
     * gets parceled, so a round trip never formats it twice.
     */
    public String getName() {
        return ImageLoader.formatName(mName);
    }

    public String getNobleLevel() {
        return mNobleLevel;
    }

    public long getShortId() {
        return mShortId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getUid() {
        return mUid;
    }

    public boolean isMystery() {
        return mIsMystery;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setHeadwear(String headwear) {
        mHeadwear = headwear;
    }

    public void setLabels(List<String> labels) {
        mLabels = labels;
    }

    public void setMystery(boolean isMystery) {
        mIsMystery = isMystery;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNobleLevel(String nobleLevel) {
        mNobleLevel = nobleLevel;
    }

    public void setShortId(long shortId) {
        mShortId = shortId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUid);
        dest.writeLong(mShortId);
        dest.writeString(mAvatar);
        dest.writeString(mName);
        dest.writeStringList(mLabels);
        dest.writeString(mHeadwear);
        // Writes 1 for true and 0 for false to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (mIsMystery ? 1 : 0));
        dest.writeString(mNobleLevel);
        dest.writeString(mTitle);
    }
}
