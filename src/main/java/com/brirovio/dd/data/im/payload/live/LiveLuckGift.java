/*
 * Carries a luck-gift chat message (count, gift id, icon and the "luck" multiplier) and turns it
 * into a LiveNotification banner. toLiveNotification reads the sender from the inherited LiveChat
 * user, copies uid, avatar, jump link and icon, fixes the style to TIMES_500 and builds a colored
 * HTML line from the sender's name and string resources.
 */
package com.brirovio.dd.data.im.payload.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;

public class LiveLuckGift extends LiveChat {
    @SerializedName("count")
    private int mCount;
    @SerializedName("gid")
    private long mGid;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("luck")
    private int mTimes;

    public LiveLuckGift() {
    }

    public int getCount() {
        return mCount;
    }

    public long getGid() {
        return mGid;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setGid(long gid) {
        mGid = gid;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    /**
     * Needs getUser() to be non-null and its formatted name to be non-null, since both are
     * dereferenced without checks.
     */
    public LiveNotification toLiveNotification() {
        LiveUser user = getUser();
        LiveNotification liveNotification = new LiveNotification();
        liveNotification.setUid(user.getUid());
        liveNotification.setAvatar(user.getAvatar());
        liveNotification.setJumpUrl(getJumpUrl());
        liveNotification.setIconUrl(getIconUrl());
        liveNotification.setStyle(LiveNotification.Style.TIMES_500);

        StringBuilder builder = new StringBuilder();
        String nickName = user.getName();
        // Names over five characters keep their first five plus "...": "Alexandra" becomes
        // "Alexa...", while "Tom" is kept as is.
        if (nickName.length() > 5) {
            nickName = nickName.substring(0, 5) + "...";
        }
        // The name is cut before htmlEncode, so the cut can never split an escaped entity such as
        // "&amp;"; the text runs name, publish string, 500-times string, congratulation string and
        // "!", each in its own font color and followed by a non-breaking space.
        liveNotification.setHtml(
                builder.append("<font color='#FFE878'>")
                        .append(TextUtils.htmlEncode(nickName)).append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFFFFF'>")
                        .append(MainApplication.getContext().getString(R.string.publish))
                        .append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFE878'>")
                        .append(MainApplication.getContext().getString(R.string.luck_gift_times_500))
                        .append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFFFFF'>")
                        .append(MainApplication.getContext().getString(R.string.text_congratulation))
                        .append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFFFFF'>")
                        .append("!")
                        .append("</font>")
                        .append("&nbsp;")
                        .toString()
        );
        return liveNotification;
    }
}
