/*
 * Carries a free-gift room message as Gson reads it: the four gift keys fill these fields, and the
 * user and jumpUrl keys of the same JSON object fill the LiveChat fields this class inherits.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A user sent the free (prize) gift; shown in the message list.
 */
public class FreeGiftMsg extends LiveChat {
    /**
     * gid is a long; name and iconUrl come in the same object.
     */
    @SerializedName("gid")
    private long mGid;
    @SerializedName("name")
    private String mName;
    @SerializedName("iconUrl")
    private String mIconUrl;
    /**
     * An absent count key reads as 0.
     */
    @SerializedName("count")
    private int mCount;

    public FreeGiftMsg() {
    }

    public long getGid() {
        return mGid;
    }

    public void setGid(long gid) {
        mGid = gid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
