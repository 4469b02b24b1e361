/*
 * Holds the pre-live settings as a mutable bean and carries them between Android components as a
 * Parcel. Fields are filled and read through plain setters and getters with no checks.
 * writeToParcel flattens all thirteen fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the server returns before a live starts (Intent extra "live_prepare_data"): the last title,
 * cover and tags, the tag options, ticket prices, push urls, RTC config and switches. data is the
 * argument of the server message when starting is forbidden (e.g. the end of the ban).
 */
public class LivePrepare implements Parcelable {
    private String title;
    private String coverUrl;
    private List<String> tags;
    private List<String> optionTags;
    private List<Integer> tickets;
    private boolean remindFans;
    private String streamName;
    private String pushStreamUrl;
    private String rtcPushStreamUrl;
    private RtcConfig rtcConfig;
    private int pushVideoProfile;
    private boolean showPk;
    private String data;

    /**
     * Leaves every field at its Java default: null references, false flags and 0 for
     * pushVideoProfile.
     */
    public LivePrepare() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getOptionTags() {
        return optionTags;
    }

    public void setOptionTags(List<String> optionTags) {
        this.optionTags = optionTags;
    }

    public List<Integer> getTickets() {
        return tickets;
    }

    public void setTickets(List<Integer> tickets) {
        this.tickets = tickets;
    }

    public boolean isRemindFans() {
        return remindFans;
    }

    public void setRemindFans(boolean remindFans) {
        this.remindFans = remindFans;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getPushStreamUrl() {
        return pushStreamUrl;
    }

    public void setPushStreamUrl(String pushStreamUrl) {
        this.pushStreamUrl = pushStreamUrl;
    }

    public String getRtcPushStreamUrl() {
        return rtcPushStreamUrl;
    }

    public void setRtcPushStreamUrl(String rtcPushStreamUrl) {
        this.rtcPushStreamUrl = rtcPushStreamUrl;
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public int getPushVideoProfile() {
        return pushVideoProfile;
    }

    public void setPushVideoProfile(int pushVideoProfile) {
        this.pushVideoProfile = pushVideoProfile;
    }

    public boolean isShowPk() {
        return showPk;
    }

    public void setShowPk(boolean showPk) {
        this.showPk = showPk;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the Parcel constructor reads the same fields in
        // the same order and types, so adding, removing or moving a field must change both places
        // alike, or every later field is read from the wrong bytes.
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeStringList(tags);
        dest.writeStringList(optionTags);
        // Unlike the string lists above, writeList tags each Integer with its type; it pairs with
        // readList in the constructor.
        dest.writeList(tickets);
        // Each boolean goes out as one byte, 1 or 0; the reader turns any nonzero byte back into
        // true.
        dest.writeByte(remindFans ? (byte) 1 : (byte) 0);
        dest.writeString(streamName);
        dest.writeString(pushStreamUrl);
        dest.writeString(rtcPushStreamUrl);
        // writeParcelable records the RtcConfig class name before its contents, and a null
        // rtcConfig is written as null and read back as null.
        dest.writeParcelable(rtcConfig, flags);
        dest.writeInt(pushVideoProfile);
        dest.writeByte(showPk ? (byte) 1 : (byte) 0);
        dest.writeString(data);
    }

    protected LivePrepare(Parcel in) {
        title = in.readString();
        coverUrl = in.readString();
        tags = in.createStringArrayList();
        optionTags = in.createStringArrayList();
        // readList only adds into a list it is given, so an empty ArrayList is created first.
        tickets = new java.util.ArrayList<>();
        in.readList(tickets, Integer.class.getClassLoader());
        remindFans = in.readByte() != 0;
        streamName = in.readString();
        pushStreamUrl = in.readString();
        rtcPushStreamUrl = in.readString();
        // RtcConfig's class loader lets the Parcel load the class named in the stream and find its
        // CREATOR.
        rtcConfig = in.readParcelable(RtcConfig.class.getClassLoader());
        pushVideoProfile = in.readInt();
        showPk = in.readByte() != 0;
        data = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<LivePrepare> CREATOR = new Creator<LivePrepare>() {
        @Override
        public LivePrepare createFromParcel(Parcel source) {
            return new LivePrepare(source);
        }

        @Override
        public LivePrepare[] newArray(int size) {
            return new LivePrepare[size];
        }
    };
}
