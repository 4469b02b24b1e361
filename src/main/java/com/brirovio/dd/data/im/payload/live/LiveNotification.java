package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A banner across the room (luck gift x500, super luck, red pack, world events): html text, the
 * user's avatar, an optional icon and where a tap leads. Built from other payloads
 * (toLiveNotification) or sent as it is (LIVE_HUODONG_WORLD, LIVE_REDPACK_GLOBAL).
 */
public class LiveNotification {
    /** The banner's look; BadgeResources maps each to its icon and background. */
    public enum Style {
        SUPER_LUCK,
        RED_PACK,
        TIMES_500
    }

    @SerializedName("uid")
    private long mUid;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("jumpUrl")
    private String mJumpUrl;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("html")
    private String mHtml;
    @SerializedName("style")
    private Style mStyle;

    public LiveNotification() {
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        mHtml = html;
    }

    public Style getStyle() {
        return mStyle;
    }

    public void setStyle(Style style) {
        mStyle = style;
    }
}
