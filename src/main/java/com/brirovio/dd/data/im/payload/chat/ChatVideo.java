/*
 * Holds a private video message as Gson reads it: url, cover, duration, width and height each map
 * to one field, and the accessors pass values through unchanged.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A private video message; duration in seconds.
 */
public class ChatVideo {
    @SerializedName("url")
    private String mUrl;
    /**
     * cover is a separate string from url; it is null when the payload omits it.
     */
    @SerializedName("cover")
    private String mCover;
    /**
     * An int; a missing key leaves 0.
     */
    @SerializedName("duration")
    private int mDuration;
    /**
     * width and height read 0 when absent, so layout math that divides by either must check for
     * zero first.
     */
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public ChatVideo() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
