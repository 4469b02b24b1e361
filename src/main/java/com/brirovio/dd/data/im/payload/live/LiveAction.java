package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * Something a user did in the room (shared it, lit it up, ...), shown in the message list.
 * action names it; text is the line to show.
 */
public class LiveAction extends LiveChat {
    @SerializedName("action")
    private String mAction;
    @SerializedName("text")
    private String mText;
    @SerializedName("textI18n")
    private String mTextI18n;

    public LiveAction() {
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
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
}
