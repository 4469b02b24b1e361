/*
 * Describes the other side of a private chat and passes it between screens as a Parcelable;
 * writeToParcel and the protected Parcel constructor move the id, name, avatar, gender and label
 * list in one fixed order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The other side of a private chat: id, name, avatar, gender and label icons.
 */
public class ChatUser implements Parcelable {
    private long id;
    private String name;
    private String avatar;
    private String gender;
    private List<String> labels;

    public ChatUser() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(gender);
        // writeStringList accepts a null list, and createStringArrayList then returns null, so a
        // user without labels keeps null rather than getting an empty list.
        dest.writeStringList(labels);
    }

    protected ChatUser(Parcel in) {
        id = in.readLong();
        name = in.readString();
        avatar = in.readString();
        gender = in.readString();
        // The list read back is a new ArrayList, not the sender's instance, so changing it leaves
        // the original untouched.
        labels = in.createStringArrayList();
    }

    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel source) {
            return new ChatUser(source);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
