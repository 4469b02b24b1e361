package com.brirovio.dd.data.im.payload.guestlive;

import com.google.gson.annotations.SerializedName;

/**
 * How many users wait for the anchor's guest seat; user is the one whose request changed it.
 */
public class GuestLiveCount {
    @SerializedName("waitingCount")
    private int mWaitingCount;
    @SerializedName("user")
    private GuestLiveUser mUser;

    public GuestLiveCount() {
    }

    public int getWaitingCount() {
        return mWaitingCount;
    }

    public void setWaitingCount(int waitingCount) {
        mWaitingCount = waitingCount;
    }

    public GuestLiveUser getUser() {
        return mUser;
    }

    public void setUser(GuestLiveUser user) {
        mUser = user;
    }
}
