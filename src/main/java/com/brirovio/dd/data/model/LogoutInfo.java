package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why the user was sent back to the login screen (LoginActivity.newIntent(ctx, info)): the type is
 * a {@link Type} name, the content the text shown there.
 */
public class LogoutInfo implements Parcelable {
    public enum Type {
        /** Signed out from the settings. */
        LOGOUT,
        /** Signed in elsewhere, or the session was refused by the server. */
        KICK,
        /** The session token expired. */
        EXPIRED
    }

    private String type;
    private String content;

    public LogoutInfo() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    protected LogoutInfo(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogoutInfo> CREATOR = new Creator<LogoutInfo>() {
        @Override
        public LogoutInfo createFromParcel(Parcel in) {
            return new LogoutInfo(in);
        }

        @Override
        public LogoutInfo[] newArray(int size) {
            return new LogoutInfo[size];
        }
    };
}
