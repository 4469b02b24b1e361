/*
 * Gson fills the invitation from JSON: pkId matches the id carried by the other PK messages, user
 * describes the inviting or accepting anchor, and countdown is a long.
 */
package com.brirovio.dd.data.im.payload.pk;

import com.google.gson.annotations.SerializedName;

/**
 * A PK invitation (or its acceptance): user is the other anchor.
 */
public class PkInvitation {
    @SerializedName("pkId")
    private String mPkId;
    @SerializedName("user")
    private PkUser mUser;
    /**
     * Stays 0 when the key is missing, because Gson keeps the primitive default.
     */
    @SerializedName("countdown")
    private long mCountdown;

    public PkInvitation() {
    }

    public String getPkId() {
        return mPkId;
    }

    public void setPkId(String pkId) {
        mPkId = pkId;
    }

    public PkUser getUser() {
        return mUser;
    }

    public void setUser(PkUser user) {
        mUser = user;
    }

    public long getCountdown() {
        return mCountdown;
    }

    public void setCountdown(long countdown) {
        mCountdown = countdown;
    }
}
