package com.brirovio.dd.data.im.payload.pk;

import com.google.gson.annotations.SerializedName;

/**
 * The PK's countdown: its end, or the last-minute rush (countdown seconds left, scores count
 * times times).
 */
public class PkCountdown {
    @SerializedName("pkId")
    private String mPkId;
    @SerializedName("countdown")
    private long mCountdown;
    @SerializedName("times")
    private int mTimes;

    public PkCountdown() {
    }

    public String getPkId() {
        return mPkId;
    }

    public void setPkId(String pkId) {
        mPkId = pkId;
    }

    public long getCountdown() {
        return mCountdown;
    }

    public void setCountdown(long countdown) {
        mCountdown = countdown;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }
}
