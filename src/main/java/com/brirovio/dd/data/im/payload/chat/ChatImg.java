/*
 * Holds a private image message as Gson reads it: url, width and height map to the three fields,
 * with plain accessors.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A private image message.
 */
public class ChatImg {
    @SerializedName("url")
    private String mUrl;
    /**
     * width and height both read 0 when their keys are absent, so any aspect ratio taken from them
     * needs a zero check first.
     */
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public ChatImg() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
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
