/*
 * Holds a Gson-mapped live-room entry event: it inherits the chat message fields from LiveChat and
 * adds a full-screen flag, a highlight value and MP4 and SVGA animation links, which it hands to
 * the animation side through the GiftAnimCallback getters.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.ui.widget.live.GiftAnimCallback;

/**
 * 普通入场
 */

public class LiveEntry extends LiveChat implements GiftAnimCallback {
    @SerializedName("fullScreen")
    private boolean mFull;
    @SerializedName("highlight")
    private int mHighlight;
    @SerializedName("mp4Url")
    private String mMp4Url;
    @SerializedName("svgaUrl")
    private String mSvgaUrl;


    public LiveEntry() {
    }

    public int getHighlight() {
        return mHighlight;
    }

    /**
     * Returns whatever the "mp4Url" key held; stays null when the key is absent.
     */
    @Override
    public String getMp4Url() {
        return mMp4Url;
    }

    @Override
    public String getSvgaUrl() {
        return mSvgaUrl;
    }

    public boolean isFull() {
        return mFull;
    }

    public void setFull(boolean full) {
        mFull = full;
    }

    public void setHighlight(int highlight) {
        mHighlight = highlight;
    }

    public void setMp4Url(String mp4Url) {
        mMp4Url = mp4Url;
    }

    public void setSvgaUrl(String svgaUrl) {
        mSvgaUrl = svgaUrl;
    }
}
