/*
 * Describes one noble privilege as a value whose four fields are set once by the public
 * constructor and only read afterwards. It travels between components as a Parcel, with the Type
 * carried as its constant name.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * A privilege of a noble tier: which one (id), its name, icon and description.
 */
public class NobleEquity implements Parcelable {
    private Type id;
    private String name;
    @DrawableRes
    private int icon;
    private String desc;

    public NobleEquity(Type id, String name, @DrawableRes int icon, String desc) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

    public Type getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum travels as its name, with null kept as null. Reordering Type constants leaves
        // parcels readable, but renaming or removing one does not.
        dest.writeString(id == null ? null : id.name());
        dest.writeString(name);
        dest.writeInt(icon);
        dest.writeString(desc);
    }

    protected NobleEquity(Parcel in) {
        String idName = in.readString();
        // Type.valueOf throws IllegalArgumentException for a name that matches no constant, so
        // writer and reader must share the same Type constants.
        id = idName == null ? null : Type.valueOf(idName);
        name = in.readString();
        icon = in.readInt();
        desc = in.readString();
    }

    public static final Creator<NobleEquity> CREATOR = new Creator<NobleEquity>() {
        @Override
        public NobleEquity createFromParcel(Parcel source) {
            return new NobleEquity(source);
        }

        @Override
        public NobleEquity[] newArray(int size) {
            return new NobleEquity[size];
        }
    };

    /**
     * The privileges of the noble tiers.
     */
    public enum Type {
        LOGO,
        GIFT,
        HEADWARE,
        FORWARD,
        GOLDBEAN,
        BUBBLE,
        ENTRY,
        BULLET,
        BULLET_SKIN,
        GUEST,
        PROFILE_SKIN,
        KICK,
        CAR,
        FF_TOP,
        SERVICE,
        CUSTOMER_TITLE,
        MYSTERY,
        MAIN_ENTRY,
        BRIGHT,
        SL_UP
    }
}
