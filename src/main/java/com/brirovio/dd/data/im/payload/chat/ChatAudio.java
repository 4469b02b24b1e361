/*
 * Holds a private voice message as Gson reads it from the payload: the url and duration keys map
 * to the two fields, and the accessors only read and write them.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A private voice message; duration in seconds.
 */
public class ChatAudio {
    @SerializedName("url")
    private String mUrl;
    /**
     * A payload without duration leaves this at 0, because Gson keeps the field's default.
     */
    @SerializedName("duration")
    private int mDuration;

    public ChatAudio() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
