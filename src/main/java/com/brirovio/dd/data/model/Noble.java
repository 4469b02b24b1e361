/*
 * Parcelable model for one rank tier. It holds a Level, an icon int, an optional list of
 * NobleEquity entries, an enable int and a selection flag. writeToParcel and the protected Parcel
 * constructor must handle the fields in the same order, because the Parcel keeps no field names.
 * The Level labels come from string resources on MainApplication, so its instance must exist
 * before Level is first touched.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;

import java.util.List;

public class Noble implements Parcelable {
    private Level mNobleName;
    private int mNobleIcon;
    private List<NobleEquity> mList;
    private int mEnable;
    private boolean mSelected;

    /**
     * Android calls this to rebuild instances and arrays when the object crosses a Parcel, such as
     * in Intent extras or a Bundle.
     */
    public static final Creator<Noble> CREATOR = new Creator<Noble>() {
        @Override
        public Noble createFromParcel(Parcel source) {
            return new Noble(source);
        }

        @Override
        public Noble[] newArray(int size) {
            return new Noble[size];
        }
    };

    public int getEnable() {
        return mEnable;
    }

    public List<NobleEquity> getList() {
        return mList;
    }

    public int getNobleIcon() {
        return mNobleIcon;
    }

    public Level getNobleName() {
        return mNobleName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setList(List<NobleEquity> list) {
        mList = list;
    }

    public void setNobleIcon(int nobleIcon) {
        mNobleIcon = nobleIcon;
    }

    public void setNobleName(Level nobleName) {
        mNobleName = nobleName;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Leaves mList null and mSelected false. A parceled copy keeps that null list as null.
     */
    public Noble(Level nobleName, int nobleIcon, int enable) {
        mNobleName = nobleName;
        mNobleIcon = nobleIcon;
        mEnable = enable;
    }

    public Noble(Level nobleName, int nobleIcon, List<NobleEquity> list, int enable) {
        mNobleName = nobleName;
        mNobleIcon = nobleIcon;
        mList = list;
        mEnable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, with -1 as the null marker. For example, noble3 is written as 2 and
        // read back as Level.values()[2]. The code field is never parceled.
        dest.writeInt(this.mNobleName == null ? -1 : this.mNobleName.ordinal());
        dest.writeInt(this.mNobleIcon);
        // A null list is written as a marker, so createTypedArrayList on the read side returns
        // null rather than an empty list.
        dest.writeTypedList(this.mList);
        dest.writeInt(this.mEnable);
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
    }

    protected Noble(Parcel in) {
        int tmpNobleName = in.readInt();
        this.mNobleName = tmpNobleName == -1 ? null : Level.values()[tmpNobleName];
        this.mNobleIcon = in.readInt();
        this.mList = in.createTypedArrayList(NobleEquity.CREATOR);
        this.mEnable = in.readInt();
        this.mSelected = in.readByte() != 0;
    }

    /**
     * Each id is looked up once, when the enum class initializes. A later locale change is not
     * reflected in these labels.
     */
    public enum Level {
        noble1(MainApplication.getInstance().getString(R.string.visitor), 0),
        noble2(MainApplication.getInstance().getString(R.string.knights), 1),
        noble3(MainApplication.getInstance().getString(R.string.merchant), 2),
        noble4(MainApplication.getInstance().getString(R.string.baron), 3),
        noble5(MainApplication.getInstance().getString(R.string.viscount), 4),
        noble6(MainApplication.getInstance().getString(R.string.earl), 5),
        noble7(MainApplication.getInstance().getString(R.string.duke), 6),
        noble8(MainApplication.getInstance().getString(R.string.king), 7);
        /**
         * Runs 0 to 7 in declaration order, the same values as the ordinals.
         */
        public int code;
        public String id;

        Level(String id, int code) {
            this.id = id;
            this.code = code;
        }
    }
}
