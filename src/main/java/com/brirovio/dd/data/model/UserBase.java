/*
 * User profile model that Gson fills from JSON through the SerializedName keys and that can be
 * passed through a Parcel. Identity depends only on the uid: equals and hashCode both read mUid
 * and nothing else. Two objects with the same uid but different names or avatars are therefore
 * equal in sets and maps, and one can replace the other. The Parcel path writes and reads the
 * fields in one fixed order that both sides must keep. getName does not return the stored name as
 * is but passes it through ImageLoader.formatName.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.loader.ImageLoader;

import java.util.List;

public class UserBase implements Parcelable {

    @SerializedName("country")
    private String mCountry;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("head")
    private String mAvatar;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("levelIconUrl")
    private String mLevelIcon;
    @SerializedName("name")
    private String mName;
    @SerializedName("shortId")
    private long mShortId;
    @SerializedName("uid")
    private long mUid;
    @SerializedName("vipLevelIconUrl")
    private String mVipLevelIcon;
    @SerializedName("headBox")
    private String mHeadwear;
    @SerializedName("video")
    private boolean mVideo;
    @SerializedName("isMystery")
    private boolean mIsMystery;
    @SerializedName("nobleLevel")
    private String mNobleLevel;
    @SerializedName("labelList")
    private List<String> mLabelList;
    @SerializedName("title")
    private String mTitle;
    /**
     * Gson matches this key exactly as written. Changing the string breaks the mapping, and the
     * field then stays null.
     */
    @SerializedName("shorIdType")
    private String mIdType;
    /**
     * Nullable. It stays null when the JSON omits the key, and it parcels through writeValue
     * rather than as an ordinal.
     */
    @SerializedName("vipLevel")
    private Vip.Level mVipLevel;

    /**
     * Gson uses this no-argument constructor to create the object before setting the fields by
     * reflection, so all fields start at Java defaults.
     */
    public UserBase() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof is false for null, so equals(null) returns false. A subclass instance with
        // the same uid counts as equal.
        if (!(obj instanceof UserBase)) {
            return false;
        }

        return ((UserBase) obj).mUid == mUid;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getGender() {
        return mGender;
    }

    public String getHeadwear() {
        return mHeadwear;
    }

    public String getIdType() {
        return mIdType;
    }

    public List<String> getLabelList() {
        return mLabelList;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getLevelIcon() {
        return mLevelIcon;
    }

    /**
     * Only this getter reformats the name. setName and writeToParcel use the raw mName, so a
     * Parcel round trip keeps the unformatted value.
     */
    public String getName() {
        return ImageLoader.formatName(mName);
    }

    public String getNobleLevel() {
        return mNobleLevel;
    }

    public long getShortId() {
        return mShortId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getUid() {
        return mUid;
    }

    public Vip.Level getVipLevel() {
        return mVipLevel;
    }

    public String getVipLevelIcon() {
        return mVipLevelIcon;
    }

    @Override
    public int hashCode() {
        // Guava hashes a one-element array, so the result matches equals. For example, uid 5 gives
        // 31 * 1 + Long.hashCode(5) = 36.
        return Objects.hashCode(mUid);
    }

    public boolean isMystery() {
        return mIsMystery;
    }

    public boolean isVideo() {
        return mVideo;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setHeadwear(String headwear) {
        mHeadwear = headwear;
    }

    public void setIdType(String idType) {
        mIdType = idType;
    }

    public void setLabelList(List<String> labelList) {
        mLabelList = labelList;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setLevelIcon(String levelIcon) {
        mLevelIcon = levelIcon;
    }

    public void setMystery(boolean mystery) {
        mIsMystery = mystery;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNobleLevel(String nobleLevel) {
        mNobleLevel = nobleLevel;
    }

    public void setShortId(long shortId) {
        mShortId = shortId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setVideo(boolean video) {
        mVideo = video;
    }

    public void setVipLevel(Vip.Level vipLevel) {
        mVipLevel = vipLevel;
    }

    public void setVipLevelIcon(String vipLevelIcon) {
        mVipLevelIcon = vipLevelIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCountry);
        dest.writeString(this.mGender);
        dest.writeString(this.mAvatar);
        dest.writeInt(this.mLevel);
        dest.writeString(this.mLevelIcon);
        dest.writeString(this.mName);
        // mShortId and mUid are both longs. Swapping the order on only one side would exchange
        // them silently, with no error.
        dest.writeLong(this.mShortId);
        dest.writeLong(this.mUid);
        dest.writeString(this.mVipLevelIcon);
        dest.writeString(this.mHeadwear);
        // Booleans travel as one byte, 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.mVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsMystery ? (byte) 1 : (byte) 0);
        dest.writeString(this.mNobleLevel);
        // A null label list is written as a marker and comes back null from createStringArrayList.
        dest.writeStringList(this.mLabelList);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIdType);
        // writeValue tags the type, writing the enum as Serializable and a null as a null tag.
        // readValue then needs a class loader that can see Vip.Level.
        dest.writeValue(this.mVipLevel);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Any change to one method has to be
     * mirrored in the other.
     */
    protected UserBase(Parcel in) {
        this.mCountry = in.readString();
        this.mGender = in.readString();
        this.mAvatar = in.readString();
        this.mLevel = in.readInt();
        this.mLevelIcon = in.readString();
        this.mName = in.readString();
        this.mShortId = in.readLong();
        this.mUid = in.readLong();
        this.mVipLevelIcon = in.readString();
        this.mHeadwear = in.readString();
        this.mVideo = in.readByte() != 0;
        this.mIsMystery = in.readByte() != 0;
        this.mNobleLevel = in.readString();
        this.mLabelList = in.createStringArrayList();
        this.mTitle = in.readString();
        this.mIdType = in.readString();
        this.mVipLevel = (Vip.Level) in.readValue(Vip.Level.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild UserBase objects and arrays when reading them back from a
     * Parcel.
     */
    public static final Creator<UserBase> CREATOR = new Creator<UserBase>() {
        @Override
        public UserBase createFromParcel(Parcel source) {
            return new UserBase(source);
        }

        @Override
        public UserBase[] newArray(int size) {
            return new UserBase[size];
        }
    };
}
