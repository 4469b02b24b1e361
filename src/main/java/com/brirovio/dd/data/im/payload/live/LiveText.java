package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A text in the room's message list: a user's chat line, a system text or a staff warning.
 * textI18n is the key of a localised text that replaces text when the app has it.
 */
public class LiveText extends LiveChat {
    @SerializedName("text")
    private String mText;
    @SerializedName("textI18n")
    private String mTextI18n;

    public LiveText() {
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
