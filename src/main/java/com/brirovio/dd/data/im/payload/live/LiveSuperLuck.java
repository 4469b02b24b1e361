/*
 * Holds a super-luck win announcement (total reward, winner, room user under "moduleUser", prize
 * pool, gift name and icon) that Gson fills and Android can pass between components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, and
 * LiveUser's own Parcelable support carries the two user fields. toLiveNotification turns the
 * winner and reward into a SUPER_LUCK banner.
 */
package com.brirovio.dd.data.im.payload.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;

public class LiveSuperLuck implements Parcelable {
    @SerializedName("totalReward")
    private long mTotalReward;

    @SerializedName("user")
    private LiveUser mUser;

    @SerializedName("moduleUser")
    private LiveUser mAnchor;

    /**
     * The "prizePool" key is stored in mPricePool as an int, unlike the long reward.
     */
    @SerializedName("prizePool")
    private int mPricePool;

    @SerializedName("giftName")
    private String mGiftName;

    @SerializedName("giftIcon")
    private String mGiftIcon;

    public LiveSuperLuck() {
    }

    /**
     * Reads pool, reward, user, anchor, gift name, gift icon: the order writeToParcel writes them,
     * not the declaration order; swapping any two would misread the stream.
     */
    protected LiveSuperLuck(Parcel in) {
        mPricePool = in.readInt();
        mTotalReward = in.readLong();
        // LiveUser's class loader is passed so the nested Parcelable class can be found when
        // unparceling.
        mUser = in.readParcelable(LiveUser.class.getClassLoader());
        mAnchor = in.readParcelable(LiveUser.class.getClassLoader());
        mGiftName = in.readString();
        mGiftIcon = in.readString();
    }

    public LiveUser getAnchor() {
        return mAnchor;
    }

    public String getGiftIcon() {
        return mGiftIcon;
    }

    public String getGiftName() {
        return mGiftName;
    }

    public int getPricePool() {
        return mPricePool;
    }

    public long getTotalReward() {
        return mTotalReward;
    }

    public LiveUser getUser() {
        return mUser;
    }

    public void setAnchor(LiveUser anchor) {
        mAnchor = anchor;
    }

    public void setGiftIcon(String giftIcon) {
        mGiftIcon = giftIcon;
    }

    public void setGiftName(String giftName) {
        mGiftName = giftName;
    }

    public void setPricePool(int pricePool) {
        mPricePool = pricePool;
    }

    public void setTotalReward(long totalReward) {
        mTotalReward = totalReward;
    }

    public void setUser(LiveUser user) {
        mUser = user;
    }

    public static final Creator<LiveSuperLuck> CREATOR = new Creator<LiveSuperLuck>() {
        @Override
        public LiveSuperLuck createFromParcel(Parcel in) {
            return new LiveSuperLuck(in);
        }

        @Override
        public LiveSuperLuck[] newArray(int size) {
            return new LiveSuperLuck[size];
        }
    };

    /**
     * Requires a non-null user with a non-null formatted name; unlike LiveLuckGift it sets no uid
     * or jump link, only avatar, style and gift icon.
     */
    public LiveNotification toLiveNotification() {
        LiveUser user = getUser();
        LiveNotification liveNotification = new LiveNotification();
        liveNotification.setAvatar(user.getAvatar());
        liveNotification.setStyle(LiveNotification.Style.SUPER_LUCK);
        liveNotification.setIconUrl(getGiftIcon());

        StringBuilder builder = new StringBuilder();
        String nickName = user.getName();
        // Same five-character cut as the luck gift: "Benjamin" becomes "Benja...".
        if (nickName.length() > 5) {
            nickName = nickName.substring(0, 5) + "...";
        }
        // The reward is appended as a decimal long between the publish and congratulation strings,
        // so 12000 shows as "12000" with no grouping.
        liveNotification.setHtml(
                builder.append("<font color='#FFE878'>")
                        .append(TextUtils.htmlEncode(nickName)).append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFFFFF'>")
                        .append(MainApplication.getContext().getString(R.string.publish))
                        .append("</font>")
                        .append("&nbsp;")
                        .append("<font color='#FFE878'>")
                        .append(getTotalReward())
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

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPricePool);
        dest.writeLong(mTotalReward);
        // writeParcelable accepts null and readParcelable then returns null, so a missing user or
        // anchor survives the round trip.
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mAnchor, flags);
        dest.writeString(mGiftName);
        dest.writeString(mGiftIcon);
    }
}
