package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A message of the official account to one user. textI18n is the key of a localised text
 * (I18nRepo) that replaces text when the app has it.
 */
public class ChatOffical {
    @SerializedName("text")
    private String mText;
    @SerializedName("textI18n")
    private String mTextI18n;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("imgUrl")
    private String mImgUrl;
    @SerializedName("jumpUrl")
    private String mJumpUrl;

    public ChatOffical() {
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

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }
}
