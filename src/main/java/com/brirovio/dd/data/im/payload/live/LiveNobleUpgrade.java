/*
 * Turns a noble-upgrade message (icon, jump link, level, user name) into a small-banner Notice for
 * LiveNotificationSmallView. toSmallNotification maps the numeric level to a Noble.Level id, pulls
 * two congratulation strings from resources and wraps them, with the escaped user name and the
 * level id, in colored font tags.
 */
package com.brirovio.dd.data.im.payload.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Noble;
import com.brirovio.dd.ui.widget.live.LiveNotificationSmallView;

public class LiveNobleUpgrade {

    @SerializedName("icon")
    private String icon;
    @SerializedName("jumpUrl")
    private String jumpUrl;
    @SerializedName("level")
    private int level;
    @SerializedName("userName")
    private String userName;

    public String getIcon() {
        return icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getUserName() {
        return userName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public LiveNotificationSmallView.Notice toSmallNotification() {
        String nobleType = "";
        // Only levels 1 through 8 are mapped; 0, 9 or any other value keeps nobleType empty, so
        // the final colored span has no text.
        switch (level) {
            case 1:
                nobleType = Noble.Level.noble1.id;
                break;
            case 2:
                nobleType = Noble.Level.noble2.id;
                break;
            case 3:
                nobleType = Noble.Level.noble3.id;
                break;
            case 4:
                nobleType = Noble.Level.noble4.id;
                break;
            case 5:
                nobleType = Noble.Level.noble5.id;
                break;
            case 6:
                nobleType = Noble.Level.noble6.id;
                break;
            case 7:
                nobleType = Noble.Level.noble7.id;
                break;
            case 8:
                nobleType = Noble.Level.noble8.id;
                break;
        }
        String name1 = MainApplication.getContext().getString(R.string.text_congratulation_name1);
        // The user name is HTML-escaped because it is spliced straight into the markup built
        // below.
        String user_s = userName == null ? null : TextUtils.htmlEncode(userName);
        String name2 = MainApplication.getContext().getString(R.string.text_congratulation_name2);

        // The Notice gets the icon link, R.drawable.default_normal, the markup in the order name1,
        // user, name2, noble id, then the jump link and an empty string as its last argument.
        LiveNotificationSmallView.Notice notification = new LiveNotificationSmallView.Notice(icon, R.drawable.default_normal
                , "<font color='#FFFFFF'>" + name1 + "</font>&nbsp;" + "<font color='#FFE878'>" + user_s + "</font>&nbsp;" + "<font color='#FFFFFF'>" + name2 + "</font>&nbsp;"
                + "<font color='#FFE878'>" + nobleType + "</font>&nbsp;", jumpUrl, "");
        return notification;
    }
}
