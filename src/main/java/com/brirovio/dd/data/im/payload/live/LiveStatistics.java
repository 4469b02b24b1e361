/*
 * Gson-mapped room figures: heat, hourly rank and diamond total, each with a plain getter and
 * setter.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

public class LiveStatistics {
    @SerializedName("hot")
    private long mHot;
    /**
     * The JSON key "rank" fills mHourRank and "diamondCount" below fills mIncome, so field names
     * differ from the wire names.
     */
    @SerializedName("rank")
    private int mHourRank;
    @SerializedName("diamondCount")
    private long mIncome;

    public LiveStatistics() {
    }

    public long getHot() {
        return mHot;
    }

    public int getHourRank() {
        return mHourRank;
    }

    public long getIncome() {
        return mIncome;
    }

    public void setHot(long hot) {
        mHot = hot;
    }

    public void setHourRank(int hourRank) {
        mHourRank = hourRank;
    }

    public void setIncome(long income) {
        mIncome = income;
    }
}
