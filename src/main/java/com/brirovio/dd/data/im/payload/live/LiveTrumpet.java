/*
 * Gson fills the trumpet from JSON: name and uid identify the sender, content is the message text
 * and jumpUrl is the address it links to. The class adds no logic of its own.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A world trumpet: a user's message shown in every room.
 */
public class LiveTrumpet {
    @SerializedName("name")
    private String mName;
    @SerializedName("content")
    private String mContent;
    @SerializedName("jumpUrl")
    private String mJumpUrl;
    /**
     * 0 when the JSON has no uid, because Gson leaves the long at its default.
     */
    @SerializedName("uid")
    private long mUid;

    public LiveTrumpet() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }
}
