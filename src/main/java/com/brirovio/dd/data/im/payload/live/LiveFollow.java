package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A user followed the anchor; shown in the message list with a follow button whose state
 * (followed) is the watching user's own, set by the room before showing it.
 */
public class LiveFollow extends LiveChat {
    @SerializedName("followed")
    private boolean mFollowed;

    public LiveFollow() {
    }

    public boolean isFollowed() {
        return mFollowed;
    }

    public void setFollowed(boolean followed) {
        mFollowed = followed;
    }
}
