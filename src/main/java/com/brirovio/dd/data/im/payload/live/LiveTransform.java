package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * The room moved to another live (the anchor restarted or switched rooms): viewers follow
 * newLivingId.
 */
public class LiveTransform {
    @SerializedName("newLivingId")
    private long mNewLivingId;

    public LiveTransform() {
    }

    public long getNewLivingId() {
        return mNewLivingId;
    }

    public void setNewLivingId(long newLivingId) {
        mNewLivingId = newLivingId;
    }
}
