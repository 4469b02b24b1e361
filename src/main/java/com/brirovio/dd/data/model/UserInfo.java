/*
 * Gathers what a profile page shows into one Parcelable: the nested UserBase, UserDetail,
 * UserPrivacy and Relation objects plus counts and flags. writeToParcel writes the four nested
 * objects first and the plain values after. The Parcel constructor must read them in that same
 * order, because a parcel holds values only by position. Getters and setters reach the fields
 * directly.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile page data: the user, details, private data, the relation to them, fan and
 * follow counts, income, the anchor type icon and the showFollowList flag of the follow list.
 * Passed to the profile editor as the "userInfo" extra.
 */
public class UserInfo implements Parcelable {
    private UserBase userBase;
    private UserDetail userDetail;
    private UserPrivacy userPrivacy;
    private Relation relation;
    private long fansCount;
    private long followCount;
    private long income;
    private String liveIcon;
    private boolean showFollowList;

    public UserInfo() {
    }

    /**
     * Nested objects are returned as stored, so changing one through a getter also changes this
     * UserInfo.
     */
    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UserPrivacy getUserPrivacy() {
        return userPrivacy;
    }

    public void setUserPrivacy(UserPrivacy userPrivacy) {
        this.userPrivacy = userPrivacy;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public String getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(String liveIcon) {
        this.liveIcon = liveIcon;
    }

    public boolean isShowFollowList() {
        return showFollowList;
    }

    public void setShowFollowList(boolean showFollowList) {
        this.showFollowList = showFollowList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its contents and accepts null,
        // so a page without, for example, a relation still parcels; it requires these four types
        // to be Parcelable.
        dest.writeParcelable(userBase, flags);
        dest.writeParcelable(userDetail, flags);
        dest.writeParcelable(userPrivacy, flags);
        dest.writeParcelable(relation, flags);
        dest.writeLong(fansCount);
        dest.writeLong(followCount);
        dest.writeLong(income);
        dest.writeString(liveIcon);
        // A boolean goes as one byte, 1 for true and 0 for false.
        dest.writeByte(showFollowList ? (byte) 1 : (byte) 0);
    }

    protected UserInfo(Parcel in) {
        // Each nested object is read with its own class's loader so the class named in the parcel
        // can be found; a null written above comes back as null.
        userBase = in.readParcelable(UserBase.class.getClassLoader());
        userDetail = in.readParcelable(UserDetail.class.getClassLoader());
        userPrivacy = in.readParcelable(UserPrivacy.class.getClassLoader());
        relation = in.readParcelable(Relation.class.getClassLoader());
        fansCount = in.readLong();
        followCount = in.readLong();
        income = in.readLong();
        liveIcon = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        showFollowList = in.readByte() != 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
