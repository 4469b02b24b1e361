/*
 * Gson builds the upgrade from the IM payload, and the Parcelable methods carry it into a dialog.
 * writeToParcel and the Parcel constructor use the fixed order level, icon, expireTime, so a new
 * field must go into both at the same position.
 */
package com.brirovio.dd.data.im.payload.noble;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's noble rank went up. level is 1..8 (noble1..noble8). Parcelable, because
 * NobleUpgradeDialog gets it through its arguments; the parcel holds level, icon, expire time.
 */
public class NobleUpgrade implements Parcelable {
    @SerializedName("level")
    private int mLevel;
    @SerializedName("icon")
    private String mIcon;
    /**
     * A long, so it is written and read with writeLong and readLong rather than the int calls used
     * for mLevel.
     */
    @SerializedName("expireTime")
    private long mExpireTime;

    public NobleUpgrade() {
    }

    /**
     * Must mirror writeToParcel read for read; reading a long where an int was written would shift
     * every value after it.
     */
    protected NobleUpgrade(Parcel in) {
        mLevel = in.readInt();
        mIcon = in.readString();
        mExpireTime = in.readLong();
    }

    public static final Creator<NobleUpgrade> CREATOR = new Creator<NobleUpgrade>() {
        @Override
        public NobleUpgrade createFromParcel(Parcel in) {
            return new NobleUpgrade(in);
        }

        @Override
        public NobleUpgrade[] newArray(int size) {
            return new NobleUpgrade[size];
        }
    };

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLevel);
        dest.writeString(mIcon);
        dest.writeLong(mExpireTime);
    }
}
