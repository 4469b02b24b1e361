package com.brirovio.dd.data.model;

/**
 * What to share: title and text, the user (uid) whose page or live it is, whether it is a live,
 * an image, and shareItem, the comma-separated share targets a web page asked for. Filled and read
 * as plain fields.
 */
public class ShareInfo {
    public String title;
    public String content;
    public Long uid;
    public boolean isLive;
    public String imageUrl;
    public String shareItem;

    public ShareInfo() {
    }

    public ShareInfo(String title, String content, long uid, boolean isLive) {
        this.title = title;
        this.content = content;
        this.uid = uid;
        this.isLive = isLive;
    }
}
