/*
 * Gson fills this payload with the uid of the user behind the effect and a count; both stay 0 when
 * their keys are missing, and the class checks neither.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * Someone used the star effect: fireworks over the room.
 */
public class UseFreeGift {
    @SerializedName("uid")
    private long mUid;
    @SerializedName("count")
    private int mCount;

    public UseFreeGift() {
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
