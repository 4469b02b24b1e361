/*
 * Holds a recommendation card pushed into the live chat: Gson fills the icon, user, stop time and
 * style, while the HTML text and anchor flag are set through setters.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

public class LiveRecommendCard extends LiveHtml {
    private String mHtml;
    @SerializedName("icon")
    private String mIconUrl;
    /**
     * Package-private and unannotated, read through isAnchor and written through setIsAnchor.
     */
    boolean mIsAnchor;
    @SerializedName("user")
    private LiveUser mLiveUser;
    @SerializedName("stopTime")
    private long mStopTime;
    @SerializedName("style")
    private int mStyle;

    public LiveRecommendCard() {
    }

    public String getHtml() {
        return mHtml;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public LiveUser getLiveUser() {
        return mLiveUser;
    }

    public long getStopTime() {
        return mStopTime;
    }

    public int getStyle() {
        return mStyle;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }

    public void setHtml(String html) {
        mHtml = html;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public void setLiveUser(LiveUser liveUser) {
        mLiveUser = liveUser;
    }

    public void setStopTime(long stopTime) {
        mStopTime = stopTime;
    }

    public void setStyle(int style) {
        mStyle = style;
    }
}
