package com.brirovio.dd.data.im.payload.pk;

import com.google.gson.annotations.SerializedName;

/**
 * How a PK ended, seen from the room's own anchor; countdown is the time (ms) the result stays on
 * the board.
 */
public class PkResult {
    public enum Result {
        /** Not decided yet: the PK is still running. */
        NONE,
        WIN,
        LOSE,
        DRAW
    }

    @SerializedName("pkId")
    private String mPkId;
    @SerializedName("countdown")
    private long mCountdown;
    @SerializedName("result")
    private Result mResult;

    public PkResult() {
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

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
    }
}
