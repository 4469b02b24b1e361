package com.brirovio.dd.data.model;

import com.brirovio.dd.data.im.payload.live.LiveUser;

/**
 * A bullet-screen message of a live room: sender, text, style (the level or rank of the style) and
 * whether the VIP or the noble look applies.
 */
public class BulletScreen {
    private LiveUser user;
    private String text;
    private int style;
    private boolean vipStyle;
    private boolean nobleStyle;

    public BulletScreen() {
    }

    public LiveUser getUser() {
        return user;
    }

    public void setUser(LiveUser user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isVipStyle() {
        return vipStyle;
    }

    public void setVipStyle(boolean vipStyle) {
        this.vipStyle = vipStyle;
    }

    public boolean isNobleStyle() {
        return nobleStyle;
    }

    public void setNobleStyle(boolean nobleStyle) {
        this.nobleStyle = nobleStyle;
    }
}
