/*
 * Holds a user's birthday and carries it across a Parcel as a single long, so writeToParcel and
 * the Parcel constructor move just that one value.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Private profile data: the birthday (epoch ms).
 */
public class UserPrivacy implements Parcelable {
    private long birthday;

    public UserPrivacy() {
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value in the parcel; a birthday that was never set travels as 0 and
        // comes back as 0.
        dest.writeLong(birthday);
    }

    protected UserPrivacy(Parcel in) {
        birthday = in.readLong();
    }

    /**
     * UserInfo's readParcelable rebuilds this object through this CREATOR.
     */
    public static final Creator<UserPrivacy> CREATOR = new Creator<UserPrivacy>() {
        @Override
        public UserPrivacy createFromParcel(Parcel source) {
            return new UserPrivacy(source);
        }

        @Override
        public UserPrivacy[] newArray(int size) {
            return new UserPrivacy[size];
        }
    };
}
