/*
 * Mutable bean for one red pack that can travel between components as a Parcel. writeToParcel
 * flattens id, sender, amount, count and open time in that order. The Parcel constructor, reached
 * through CREATOR, reads them back in the same order, with the sender nested as its own
 * Parcelable.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red pack lying in a live room (pushed over IM, opened from the red-pack dialog): id, sender,
 * diamond amount split into count packs, and when (epoch ms) it can be opened.
 */
public class RedPackList implements Parcelable {
    private long id;
    private UserBase user;
    /**
     * The total for the whole pack, not per share; nothing here checks it against count or against
     * zero.
     */
    private long amount;
    private int count;
    private long openTime;

    public RedPackList() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Types must match the reader one for one: long, Parcelable, long, int, long. Writing
        // count as a long would shift every later read.
        dest.writeLong(id);
        dest.writeParcelable(user, flags);
        dest.writeLong(amount);
        dest.writeInt(count);
        dest.writeLong(openTime);
    }

    protected RedPackList(Parcel in) {
        id = in.readLong();
        // UserBase's class loader lets the Parcel load the class named in the stream for the
        // sender.
        user = in.readParcelable(UserBase.class.getClassLoader());
        amount = in.readLong();
        count = in.readInt();
        openTime = in.readLong();
    }

    public static final Creator<RedPackList> CREATOR = new Creator<RedPackList>() {
        @Override
        public RedPackList createFromParcel(Parcel source) {
            return new RedPackList(source);
        }

        @Override
        public RedPackList[] newArray(int size) {
            return new RedPackList[size];
        }
    };
}
