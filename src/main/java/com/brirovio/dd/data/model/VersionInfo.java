/*
 * Moves a version-check result between components as a Parcelable. Plain getters and setters hold
 * seven fields, writeToParcel flattens them in a fixed order, and the Parcel constructor reads
 * them back in that same order, because a parcel keeps values only by position.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of the version check (Intent extra "version"). update: a newer version exists; force: it
 * must be installed; showNewest: tell the user when already up to date.
 */
public class VersionInfo implements Parcelable {
    private String versionName;
    /**
     * An int code, separate from the display text in versionName.
     */
    private int versionCode;
    private boolean update;
    private boolean force;
    private boolean showNewest;
    private String downloadUrl;
    private String updateTips;

    public VersionInfo() {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isShowNewest() {
        return showNewest;
    }

    public void setShowNewest(boolean showNewest) {
        this.showNewest = showNewest;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        // Each of the three flags goes as one byte, in the order update, force, showNewest; for
        // example, update true, force false and showNewest true write 1, 0, 1.
        dest.writeByte(update ? (byte) 1 : (byte) 0);
        dest.writeByte(force ? (byte) 1 : (byte) 0);
        dest.writeByte(showNewest ? (byte) 1 : (byte) 0);
        // A null download url or null tips are written and come back as null.
        dest.writeString(downloadUrl);
        dest.writeString(updateTips);
    }

    /**
     * This must mirror writeToParcel step for step; swapping two reads, such as force and
     * showNewest, would silently give each the other's value.
     */
    protected VersionInfo(Parcel in) {
        versionName = in.readString();
        versionCode = in.readInt();
        // A nonzero byte reads as true, so the 1 written for true comes back true and 0 comes back
        // false.
        update = in.readByte() != 0;
        force = in.readByte() != 0;
        showNewest = in.readByte() != 0;
        downloadUrl = in.readString();
        updateTips = in.readString();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
