package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * A room message the server sends ready-made as html (LIVE_SYS_HTML), shown as it is in the
 * message list; base of the recommend card.
 */
public class LiveHtml {
    @SerializedName("html")
    private String html;
    @SerializedName("jumpUrl")
    private String jumpUrl;

    public LiveHtml() {
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
