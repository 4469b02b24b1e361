/*
 * Holds a user's uid and display name and is built either with the two-argument constructor or
 * from a Parcel. writeToParcel and the Parcel constructor both use the order uid, then name, so
 * they must change together.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user to mention ("@name") in the live chat input; also posted on EventBus to open the input
 * with the mention.
 */
public class AtUser implements Parcelable {
    private long uid;
    private String name;

    public AtUser() {
    }

    /**
     * Builds the mention directly from its two values; the no-argument constructor leaves uid at 0
     * and name null.
     */
    public AtUser(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(name);
    }

    /**
     * Reads uid before name, matching writeToParcel; a null name comes back as null through
     * writeString and readString.
     */
    protected AtUser(Parcel in) {
        uid = in.readLong();
        name = in.readString();
    }

    public static final Creator<AtUser> CREATOR = new Creator<AtUser>() {
        @Override
        public AtUser createFromParcel(Parcel source) {
            return new AtUser(source);
        }

        @Override
        public AtUser[] newArray(int size) {
            return new AtUser[size];
        }
    };
}
