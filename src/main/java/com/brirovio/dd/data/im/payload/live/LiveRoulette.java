/*
 * Gson fills the turntable payload from JSON, and the Parcelable half lets it travel in an intent.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so a new
 * field has to be added to both at the same position.
 */
package com.brirovio.dd.data.im.payload.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A spin of the room's turntable: who spun, the options on the wheel and the index of the one
 * won. Parcelable: TurntableActivity gets it as an intent extra. Parcel order: index, user,
 * options.
 */
public class LiveRoulette implements Parcelable {
    /**
     * Position of the winning option in mOptions, e.g. 2 with options [a, b, c] means c; nothing
     * here checks that it is in range.
     */
    @SerializedName("index")
    private int mIndex;
    @SerializedName("user")
    private LiveUser mUser;
    @SerializedName("options")
    private List<String> mOptions;

    public LiveRoulette() {
    }

    /**
     * Reads in the same order writeToParcel writes. readParcelable needs LiveUser's class loader
     * to rebuild mUser, and createStringArrayList turns a list written as null back into null.
     */
    protected LiveRoulette(Parcel in) {
        mIndex = in.readInt();
        mUser = in.readParcelable(LiveUser.class.getClassLoader());
        mOptions = in.createStringArrayList();
    }

    public static final Creator<LiveRoulette> CREATOR = new Creator<LiveRoulette>() {
        @Override
        public LiveRoulette createFromParcel(Parcel in) {
            return new LiveRoulette(in);
        }

        @Override
        public LiveRoulette[] newArray(int size) {
            return new LiveRoulette[size];
        }
    };

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public LiveUser getUser() {
        return mUser;
    }

    public void setUser(LiveUser user) {
        mUser = user;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        dest.writeParcelable(mUser, flags);
        dest.writeStringList(mOptions);
    }
}
