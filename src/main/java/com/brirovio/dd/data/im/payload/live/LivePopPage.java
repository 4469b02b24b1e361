/*
 * Gson fills this payload from the JSON keys; a missing key leaves mJumpUrl null and mHeight 0, so
 * readers should be ready for both defaults.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * Opens a page (jumpUrl) over the room, e.g. an event page.
 */
public class LivePopPage {
    @SerializedName("jumpUrl")
    private String mJumpUrl;
    @SerializedName("height")
    private int mHeight;

    public LivePopPage() {
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
