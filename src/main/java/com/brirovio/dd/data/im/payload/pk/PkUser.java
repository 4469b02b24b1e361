/*
 * Gson fills one side of a PK from JSON and maps server keys onto other field names: uid to mId,
 * name to mUsername, head to mAvatar. PkBoard holds two of these, self and opponent, and
 * PkInvitation holds one for the other anchor.
 */
package com.brirovio.dd.data.im.payload.pk;

import com.google.gson.annotations.SerializedName;

/**
 * One side of a PK: the anchor, the room's audience and the side's score.
 */
public class PkUser {
    /**
     * getId returns the value of the uid key; shortId is a separate number, and nothing here
     * derives one from the other.
     */
    @SerializedName("uid")
    private long mId;
    @SerializedName("shortId")
    private long mShortId;
    @SerializedName("name")
    private String mUsername;
    @SerializedName("head")
    private String mAvatar;
    @SerializedName("cover")
    private String mCover;
    /**
     * A count held as a long; it is 0 when the key is absent.
     */
    @SerializedName("audience")
    private long mAudience;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("score")
    private long mScore;

    public PkUser() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getShortId() {
        return mShortId;
    }

    public void setShortId(long shortId) {
        mShortId = shortId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public long getAudience() {
        return mAudience;
    }

    public void setAudience(long audience) {
        mAudience = audience;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public long getScore() {
        return mScore;
    }

    public void setScore(long score) {
        mScore = score;
    }
}
