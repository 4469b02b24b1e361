/*
 * Holds a banner's id, title, image url and tap target, and lets it travel in an Intent or Bundle
 * as a Parcelable: writeToParcel writes the four fields, and the protected constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner or game entry: title, image, where a tap jumps to.
 */
public class Banner implements Parcelable {
    private long id;
    private String title;
    private String imgUrl;
    private String jumpUrl;

    public Banner() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out as one long and then three strings; the Parcel constructor must read
        // them in exactly this order, or values land in the wrong fields.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(jumpUrl);
    }

    protected Banner(Parcel in) {
        id = in.readLong();
        title = in.readString();
        imgUrl = in.readString();
        jumpUrl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild Banners, so it must stay public
     * static final.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
