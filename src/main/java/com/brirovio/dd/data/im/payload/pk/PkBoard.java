package com.brirovio.dd.data.im.payload.pk;

import com.google.gson.annotations.SerializedName;

/**
 * The PK board: both sides with their scores, the time left (ms) and, once decided, the result
 * seen from self (the room's own anchor).
 */
public class PkBoard {
    @SerializedName("pkId")
    private String mPkId;
    @SerializedName("self")
    private PkUser mSelf;
    @SerializedName("opponent")
    private PkUser mOpponent;
    @SerializedName("countdown")
    private long mCountdown;
    @SerializedName("result")
    private PkResult.Result mResult;

    public PkBoard() {
    }

    public String getPkId() {
        return mPkId;
    }

    public void setPkId(String pkId) {
        mPkId = pkId;
    }

    public PkUser getSelf() {
        return mSelf;
    }

    public void setSelf(PkUser self) {
        mSelf = self;
    }

    public PkUser getOpponent() {
        return mOpponent;
    }

    public void setOpponent(PkUser opponent) {
        mOpponent = opponent;
    }

    public long getCountdown() {
        return mCountdown;
    }

    public void setCountdown(long countdown) {
        mCountdown = countdown;
    }

    public PkResult.Result getResult() {
        return mResult;
    }

    public void setResult(PkResult.Result result) {
        mResult = result;
    }
}
