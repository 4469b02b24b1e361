/*
 * Describes one guest-seat user as Gson reads it: uid, shortId, name, head and video map to five
 * fields, and the accessors read and write them unchanged.
 */
package com.brirovio.dd.data.im.payload.guestlive;

import com.google.gson.annotations.SerializedName;

/**
 * A user on (or waiting for) the anchor's guest seat; video() says whether the guest shows
 * video or voice only.
 */
public class GuestLiveUser {
    @SerializedName("uid")
    private long mUid;
    /**
     * shortId is a second long beside uid; both arrive in the same object and are kept apart.
     */
    @SerializedName("shortId")
    private long mShortId;
    @SerializedName("name")
    private String mName;
    /**
     * The JSON key is head while the field and accessors say avatar; renaming the field must keep
     * the SerializedName value, or the value stops being read.
     */
    @SerializedName("head")
    private String mAvatar;
    /**
     * An absent video key reads as false.
     */
    @SerializedName("video")
    private boolean mVideo;

    public GuestLiveUser() {
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public long getShortId() {
        return mShortId;
    }

    public void setShortId(long shortId) {
        mShortId = shortId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * Gson reads the field itself, so this accessor's name has no effect on the JSON.
     */
    public boolean video() {
        return mVideo;
    }

    public void setVideo(boolean video) {
        mVideo = video;
    }
}
