package com.brirovio.dd.data.im.payload.guestlive;

import com.google.gson.annotations.SerializedName;

/**
 * A guest-live step for one user (request, accept, connected, hang-up).
 */
public class GuestLiveHello {
    @SerializedName("user")
    private GuestLiveUser mUser;

    public GuestLiveHello() {
    }

    public GuestLiveUser getUser() {
        return mUser;
    }

    public void setUser(GuestLiveUser user) {
        mUser = user;
    }
}
