/*
 * Two flags for the current user's relation to another user, kept in a mutable bean and sent
 * between components as a Parcel, follow first and black second.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current user's relation to another user: following them, and having blocked them.
 */
public class Relation implements Parcelable {
    /**
     * follow and black are independent; setting one never clears the other.
     */
    private boolean follow;
    private boolean black;

    public Relation() {
    }

    public boolean follow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean black() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag, 1 or 0, in the order the Parcel constructor reads them; any nonzero
        // byte reads back as true.
        dest.writeByte(follow ? (byte) 1 : (byte) 0);
        dest.writeByte(black ? (byte) 1 : (byte) 0);
    }

    protected Relation(Parcel in) {
        follow = in.readByte() != 0;
        black = in.readByte() != 0;
    }

    public static final Creator<Relation> CREATOR = new Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };
}
