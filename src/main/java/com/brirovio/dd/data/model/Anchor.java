package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An anchor in the live lists (item type 1 of the hot list): the user, the live room and the
 * relation to them. Passed to the player as the "anchor" extra. Two anchors are the same when their
 * users are (the lists find and remove them by that). select marks the row picked in a list.
 */
public class Anchor implements MultiItemEntity, Parcelable {
    private UserBase userBase;
    private Live live;
    private Relation relation;
    private boolean select;

    public Anchor() {
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static final int ITEM_TYPE = 1;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Anchor)) {
            return false;
        }
        UserBase other = ((Anchor) obj).userBase;
        return userBase == null ? other == null : userBase.equals(other);
    }

    @Override
    public int hashCode() {
        return userBase == null ? 0 : userBase.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userBase, flags);
        dest.writeParcelable(live, flags);
        dest.writeParcelable(relation, flags);
        dest.writeByte(select ? (byte) 1 : (byte) 0);
    }

    protected Anchor(Parcel in) {
        userBase = in.readParcelable(UserBase.class.getClassLoader());
        live = in.readParcelable(Live.class.getClassLoader());
        relation = in.readParcelable(Relation.class.getClassLoader());
        select = in.readByte() != 0;
    }

    public static final Creator<Anchor> CREATOR = new Creator<Anchor>() {
        @Override
        public Anchor createFromParcel(Parcel source) {
            return new Anchor(source);
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }
    };
}
