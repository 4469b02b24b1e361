/*
 * Describes a live room and lets it pass between Android components as a Parcel. Plain setters
 * fill the fields, and each room-type check compares roomType with a single LiveRoomType constant.
 * writeToParcel and the Parcel constructor handle the fields in the same order, and Android
 * rebuilds instances through CREATOR, so the write and read sides must change together.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A live room as lists and the player see it. roomType tells how it may be entered (public,
 * passphrase, one ticket price, price per period, secret 1v1); price is the ticket, priceInPeriod
 * the price per period, priceShow the price shown to the viewer. Cover and frame are image urls,
 * tagImageList the label images.
 */
public class Live implements Parcelable {
    private long liveId;
    private String title;
    private String cover;
    private String frame;
    private long audienceCount;
    private long diamondSum;
    /**
     * The room type may be null; every check below then returns false, and the parcel code writes
     * the null as a null string.
     */
    private LiveRoomType roomType;
    private int price;
    private int priceInPeriod;
    private int priceShow;
    private List<String> pullUrls;
    private List<String> tagImageList;
    private boolean happyTime;

    public Live() {
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public long getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(long audienceCount) {
        this.audienceCount = audienceCount;
    }

    public long getDiamondSum() {
        return diamondSum;
    }

    public void setDiamondSum(long diamondSum) {
        this.diamondSum = diamondSum;
    }

    public LiveRoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(LiveRoomType roomType) {
        this.roomType = roomType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceInPeriod() {
        return priceInPeriod;
    }

    public void setPriceInPeriod(int priceInPeriod) {
        this.priceInPeriod = priceInPeriod;
    }

    public int getPriceShow() {
        return priceShow;
    }

    public void setPriceShow(int priceShow) {
        this.priceShow = priceShow;
    }

    public List<String> getPullUrls() {
        return pullUrls;
    }

    public void setPullUrls(List<String> pullUrls) {
        this.pullUrls = pullUrls;
    }

    public List<String> getTagImageList() {
        return tagImageList;
    }

    public void setTagImageList(List<String> tagImageList) {
        this.tagImageList = tagImageList;
    }

    public boolean isHappyTime() {
        return happyTime;
    }

    public void setHappyTime(boolean happyTime) {
        this.happyTime = happyTime;
    }

    /** Whether entering needs more than a tap: anything but a public room. */
    public boolean secretOn() {
        // A null room type counts as not secret. For example, null gives false, PUBLIC gives false
        // and PASSPHRASE gives true.
        return roomType != null && roomType != LiveRoomType.PUBLIC;
    }

    public boolean passphraseOn() {
        return roomType == LiveRoomType.PASSPHRASE;
    }

    public boolean priceOn() {
        return roomType == LiveRoomType.PRICE;
    }

    public boolean priceInPeriodOn() {
        return roomType == LiveRoomType.PRICE_IN_PERIOD;
    }

    public boolean isSecret1v1() {
        return roomType == LiveRoomType.LIVE_1V1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Live(Parcel). If a field is added, removed or
        // moved on one side only, every later read is shifted.
        dest.writeLong(liveId);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(frame);
        dest.writeLong(audienceCount);
        dest.writeLong(diamondSum);
        // The enum is written by name() so that valueOf can restore it. A null room type is
        // written as a null string so that its slot is still filled.
        dest.writeString(roomType == null ? null : roomType.name());
        dest.writeInt(price);
        dest.writeInt(priceInPeriod);
        dest.writeInt(priceShow);
        // A null list is written with a marker, and createStringArrayList then reads it back as
        // null.
        dest.writeStringList(pullUrls);
        dest.writeStringList(tagImageList);
        // The boolean is written as a byte: 1 for true and 0 for false.
        dest.writeByte(happyTime ? (byte) 1 : (byte) 0);
    }

    protected Live(Parcel in) {
        liveId = in.readLong();
        title = in.readString();
        cover = in.readString();
        frame = in.readString();
        audienceCount = in.readLong();
        diamondSum = in.readLong();
        String roomTypeName = in.readString();
        // valueOf throws IllegalArgumentException if the name read is not a LiveRoomType constant,
        // for example when the writer and the reader know different constants.
        roomType = roomTypeName == null ? null : LiveRoomType.valueOf(roomTypeName);
        price = in.readInt();
        priceInPeriod = in.readInt();
        priceShow = in.readInt();
        // createStringArrayList builds a new ArrayList; it is not the list that was written.
        pullUrls = in.createStringArrayList();
        tagImageList = in.createStringArrayList();
        // Any non-zero byte reads back as true.
        happyTime = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a Live from a parcel and calls newArray to size
     * arrays of them.
     */
    public static final Creator<Live> CREATOR = new Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel source) {
            return new Live(source);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
