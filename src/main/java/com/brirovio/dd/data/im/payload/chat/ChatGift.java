/*
 * Holds a gift sent in a private chat as Gson reads it: each SerializedName key maps to one
 * m-prefixed field, and the accessors pass values straight through without checks.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A gift sent in a private chat.
 */
public class ChatGift {
    /**
     * gid is a long while name and iconUrl are separate strings in the same payload, so all three
     * arrive together in one message.
     */
    @SerializedName("gid")
    private long mGid;
    @SerializedName("name")
    private String mName;
    @SerializedName("iconUrl")
    private String mIconUrl;
    /**
     * An absent count key reads as 0, not 1.
     */
    @SerializedName("count")
    private int mCount;
    /**
     * text stays null when the key is missing.
     */
    @SerializedName("text")
    private String mText;

    public ChatGift() {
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

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
