/*
 * Holds the four strings an RTC join needs and moves them between components as a Parcelable.
 * Setters fill it, writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a copy
 * through the Parcel constructor, which reads them back in that same order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an RTC engine needs to join a channel: the app id, the token, the channel name and the user
 * name to join with.
 */
public class RtcConfig implements Parcelable {
    private String appId;
    private String token;
    private String channel;
    private String username;

    public RtcConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is appId, token, channel, username, and the Parcel constructor must read in
        // exactly this order or values land in the wrong fields; null strings are written and come
        // back as null.
        dest.writeString(appId);
        dest.writeString(token);
        dest.writeString(channel);
        dest.writeString(username);
    }

    protected RtcConfig(Parcel in) {
        appId = in.readString();
        token = in.readString();
        channel = in.readString();
        username = in.readString();
    }

    /**
     * Android uses this to rebuild the object from a Parcel, for example when it is read from an
     * Intent extra.
     */
    public static final Creator<RtcConfig> CREATOR = new Creator<RtcConfig>() {
        @Override
        public RtcConfig createFromParcel(Parcel source) {
            return new RtcConfig(source);
        }

        @Override
        public RtcConfig[] newArray(int size) {
            return new RtcConfig[size];
        }
    };
}
