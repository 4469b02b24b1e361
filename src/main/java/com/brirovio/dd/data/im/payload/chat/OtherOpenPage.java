package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Tells the app to open a page (jumpUrl) on top of whatever is showing; type names the cause
 * (e.g. "firstCharge").
 */
public class OtherOpenPage {
    @SerializedName("type")
    private String mType;
    @SerializedName("jumpUrl")
    private String mJumpUrl;

    public OtherOpenPage() {
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }
}
