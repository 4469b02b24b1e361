/*
 * Describes one chest and copies every field straight from the JSON keys; a missing key leaves the
 * primitives at 0 and icon or sender null.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A treasure chest dropped in the room: it opens at openTime (ms) and holds count prizes;
 * sender is who dropped it.
 */
public class LiveTreasureChest {
    @SerializedName("id")
    private long mId;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("count")
    private int mCount;
    /**
     * An absolute time in milliseconds, so a countdown comes from subtracting the current time,
     * e.g. openTime 10000 at now 4000 leaves 6 seconds.
     */
    @SerializedName("openTime")
    private long mOpenTime;
    @SerializedName("sender")
    private LiveUser mSender;

    public LiveTreasureChest() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public long getOpenTime() {
        return mOpenTime;
    }

    public void setOpenTime(long openTime) {
        mOpenTime = openTime;
    }

    public LiveUser getSender() {
        return mSender;
    }

    public void setSender(LiveUser sender) {
        mSender = sender;
    }
}
