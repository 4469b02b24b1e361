/*
 * Gson maps the server's short keys onto other field names (head to mAvatar, headBox to mHeadwear,
 * isMystery to mMystery). Renaming a Java field leaves parsing unchanged, but changing a
 * SerializedName value does not.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A face in the room's audience row.
 */
public class LiveSimpleUser {
    @SerializedName("uid")
    private long mUid;
    @SerializedName("head")
    private String mAvatar;
    @SerializedName("headBox")
    private String mHeadwear;
    /**
     * False when the key is absent, because Gson leaves the primitive at its default.
     */
    @SerializedName("isMystery")
    private boolean mMystery;

    public LiveSimpleUser() {
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getHeadwear() {
        return mHeadwear;
    }

    public void setHeadwear(String headwear) {
        mHeadwear = headwear;
    }

    public boolean isMystery() {
        return mMystery;
    }

    public void setMystery(boolean mystery) {
        mMystery = mystery;
    }
}
