package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * The room is turning into a secret (paid) room in countdown seconds; forced ones cannot be
 * refused.
 */
public class LiveTransSecretLive {
    @SerializedName("countdown")
    private int mCountdown;
    @SerializedName("forced")
    private boolean mForced;

    public LiveTransSecretLive() {
    }

    public int getCountdown() {
        return mCountdown;
    }

    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    public boolean isForced() {
        return mForced;
    }

    public void setForced(boolean forced) {
        mForced = forced;
    }
}
