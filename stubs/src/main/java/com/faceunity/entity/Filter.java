// Stand-in for FaceUnity's filter entity (com.faceunity.entity.Filter), not served. The app calls it by these
// short names, which the stand-in keeps: O0o() name shown, o0() cover drawable, o0O() level (0..1),
// oO0O(float) set level, Oo0() selected. Parcelable, as the app passes it in fragment arguments.
package com.faceunity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Filter implements Parcelable {

    private final String key;
    private final String name;
    private final int coverRes;
    private float level;
    private boolean selected;

    /** key: the renderer's filter name; name: shown to the user; coverRes: its preview drawable. */
    public Filter(String key, String name, int coverRes, float level) {
        this.key = key == null ? "" : key;
        this.name = name == null ? "" : name;
        this.coverRes = coverRes;
        this.level = level;
    }

    protected Filter(Parcel in) {
        key = in.readString();
        name = in.readString();
        coverRes = in.readInt();
        level = in.readFloat();
        selected = in.readByte() != 0;
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    /** The renderer's filter name. */
    public String getKey() {
        return key;
    }

    /** The name shown to the user. */
    public String O0o() {
        return name;
    }

    /** The cover drawable. */
    public int o0() {
        return coverRes;
    }

    /** The strength, 0..1. */
    public float o0O() {
        return level;
    }

    /** Sets the strength. */
    public void oO0O(float level) {
        this.level = level;
    }

    /** Whether this filter is the chosen one. */
    public boolean Oo0() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeInt(coverRes);
        dest.writeFloat(level);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Filter && key.equals(((Filter) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        return "Filter{" + key + ", level=" + level + (selected ? ", selected" : "") + "}";
    }
}
