package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * An official broadcast to every user, typically "X is live": the sender (PayloadWrapper.getUser)
 * is the anchor whose room the reminder opens. textI18n as in ChatOffical.
 */
public class ChatOfficalBrocasting {
    @SerializedName("text")
    private String mText;
    @SerializedName("textI18n")
    private String mTextI18n;
    @SerializedName("jumpUrl")
    private String mJumpUrl;

    public ChatOfficalBrocasting() {
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getTextI18n() {
        return mTextI18n;
    }

    public void setTextI18n(String textI18n) {
        mTextI18n = textI18n;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }
}
