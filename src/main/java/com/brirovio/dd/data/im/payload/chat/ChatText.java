/*
 * Holds a private text message as Gson reads it from the text and textI18n keys, with plain
 * accessors over the two strings.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A private text message (also system texts and customer-service replies).
 */
public class ChatText {
    @SerializedName("text")
    private String mText;
    /**
     * A separate string from text; either one stays null when its key is missing.
     */
    @SerializedName("textI18n")
    private String mTextI18n;

    public ChatText() {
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
