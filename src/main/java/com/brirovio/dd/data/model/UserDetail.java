/*
 * Carries a user's age, bio and cover list as a Parcelable that UserInfo nests. The Parcel
 * constructor reads the three fields back in the order writeToParcel wrote them.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Profile details: age, bio, cover pictures.
 */
public class UserDetail implements Parcelable {
    private int age;
    private String bio;
    private List<String> covers;

    public UserDetail() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeString(bio);
        // writeStringList writes a null list as a marker that createStringArrayList turns back
        // into null, so null and empty covers stay distinct across a parcel.
        dest.writeStringList(covers);
    }

    protected UserDetail(Parcel in) {
        age = in.readInt();
        bio = in.readString();
        // Builds a new ArrayList, so the rebuilt copy does not share the sender's list.
        covers = in.createStringArrayList();
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
