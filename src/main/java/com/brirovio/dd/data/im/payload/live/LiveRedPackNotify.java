/*
 * Turns a red-pack notice (avatar link, jump link, sender name) into a RED_PACK style
 * LiveNotification whose HTML is the shortened, escaped name followed by a thank-you string.
 */
package com.brirovio.dd.data.im.payload.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;

public class LiveRedPackNotify {

    @SerializedName("head")
    public String head;
    @SerializedName("jumpUrl")
    public String jumpUrl;
    @SerializedName("name")
    public String name;

    public LiveRedPackNotify() {
    }

    public LiveNotification toLiveNotification() {
        LiveNotification liveNotification = new LiveNotification();
        liveNotification.setAvatar(head);
        liveNotification.setJumpUrl(jumpUrl);
        liveNotification.setStyle(LiveNotification.Style.RED_PACK);

        StringBuilder builder = new StringBuilder();
        // Shortens the public name field itself, not a copy, and needs name to be non-null; a
        // second call leaves "abcde..." unchanged because its first five characters are "abcde"
        // again.
        if (name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        liveNotification.setHtml(
                builder.append("<font color='#FFE878'>")
                        .append(TextUtils.htmlEncode(name)).append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFFFFF'>")
                        .append(MainApplication.getContext().getString(R.string.red_pack_thanks))
                        .append("</font>")
                        .append("&nbsp;")
                        .toString()
        );
        return liveNotification;
    }
}
