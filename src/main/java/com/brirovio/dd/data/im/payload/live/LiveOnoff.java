package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A switch in the room turned on or off: kick-out, chat ban, admin, roulette; uid is the user it
 * concerns (0 for the room).
 */
public class LiveOnoff {
    @SerializedName("on")
    private boolean mOn;
    @SerializedName("uid")
    private long mUid;

    public LiveOnoff() {
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }
}
