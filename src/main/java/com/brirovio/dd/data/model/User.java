/*
 * Holds the signed-in user's profile and session token as Gson reads it from JSON. Each field is
 * bound to a JSON key by @SerializedName, the getters and setters reach the fields directly, and
 * getNobleLevelEnum turns the stored noble text into a Noble.Level only when asked.
 */
package com.brirovio.dd.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user as the login reply gives it (with its session token), kept by UserManager
 * across starts. The profile screens rebuild it from the latest UserBase/UserDetail/UserPrivacy.
 */
public class User {
    /**
     * The JSON key names in these annotations, not the Java field names, decide what Gson reads
     * and writes; a key absent from the JSON leaves its field at the default (null, 0 or false).
     */
    @SerializedName("token")
    private String mToken;
    @SerializedName("uid")
    private long mUid;
    @SerializedName("shortId")
    private long mShortId;
    @SerializedName("name")
    private String mName;
    /**
     * Keys and fields differ here: "head" fills mAvatar, just as "headBox" below fills mHeadwear.
     */
    @SerializedName("head")
    private String mAvatar;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("levelIconUrl")
    private String mLevelIcon;
    /**
     * Read straight into the Vip.Level enum, whose constant names are the JSON values, so "vip2"
     * becomes Vip.Level.vip2.
     */
    @SerializedName("vipLevel")
    private Vip.Level mVipLevel;
    @SerializedName("vipLevelIconUrl")
    private String mVipLevelIcon;
    @SerializedName("headBox")
    private String mHeadwear;
    /**
     * Kept as raw text and mapped to Noble.Level only by getNobleLevelEnum, so a value that
     * matches no constant never makes the JSON read fail.
     */
    @SerializedName("nobleLevel")
    private String mNobleLevel;
    @SerializedName("labelList")
    private List<String> mLabelList;
    @SerializedName("isMystery")
    private boolean mMystery;
    @SerializedName("age")
    private int mAge;
    @SerializedName("bio")
    private String mBio;
    @SerializedName("covers")
    private List<String> mCovers;
    @SerializedName("birthday")
    private long mBirthday;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public long getShortId() {
        return mShortId;
    }

    public void setShortId(long shortId) {
        mShortId = shortId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getLevelIcon() {
        return mLevelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        mLevelIcon = levelIcon;
    }

    /**
     * Named getVipLevelEnum while the setter is setVipLevel; both work on the same Vip.Level
     * field.
     */
    public Vip.Level getVipLevelEnum() {
        return mVipLevel;
    }

    public void setVipLevel(Vip.Level vipLevel) {
        mVipLevel = vipLevel;
    }

    public String getVipLevelIcon() {
        return mVipLevelIcon;
    }

    public void setVipLevelIcon(String vipLevelIcon) {
        mVipLevelIcon = vipLevelIcon;
    }

    public String getHeadwear() {
        return mHeadwear;
    }

    public void setHeadwear(String headwear) {
        mHeadwear = headwear;
    }

    public String getNobleLevel() {
        return mNobleLevel;
    }

    public void setNobleLevel(String nobleLevel) {
        mNobleLevel = nobleLevel;
    }

    /**
     * The noble tier named by nobleLevel ("noble1".."noble8"), or null for none or any other text.
     */
    public Noble.Level getNobleLevelEnum() {
        // Null and empty text return null before the loop, so no constant is compared with an
        // empty name.
        if (mNobleLevel == null || mNobleLevel.isEmpty()) {
            return null;
        }
        // Compares each constant's name() with the text, case-sensitively, and returns the first
        // one that is equal. If Noble.Level has noble3, "noble3" returns it, while "Noble3"
        // matches nothing and ends in null.
        for (Noble.Level level : Noble.Level.values()) {
            if (level.name().equals(mNobleLevel)) {
                return level;
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this user;
     * getCovers does the same.
     */
    public List<String> getLabelList() {
        return mLabelList;
    }

    public void setLabelList(List<String> labelList) {
        mLabelList = labelList;
    }

    public boolean isMystery() {
        return mMystery;
    }

    public void setMystery(boolean mystery) {
        mMystery = mystery;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public String getBio() {
        return mBio;
    }

    public void setBio(String bio) {
        mBio = bio;
    }

    public List<String> getCovers() {
        return mCovers;
    }

    public void setCovers(List<String> covers) {
        mCovers = covers;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public void setBirthday(long birthday) {
        mBirthday = birthday;
    }
}
