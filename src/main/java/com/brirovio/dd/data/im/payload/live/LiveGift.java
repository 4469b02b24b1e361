/*
 * Maps a gift message from the live chat stream onto fields through Gson keys; it extends LiveChat
 * for the sender data and implements GiftAnimCallback so the MP4 and SVGA links reach the
 * animation code. Beside count, gift id and icon it carries super-luck and reward data, a loop
 * counter pair and the size, duration and link of a WebP animation. Every member is a plain
 * accessor, so the JSON keys in the annotations are the real contract with the sender.
 */
package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;
import com.brirovio.dd.ui.widget.live.GiftAnimCallback;

public class LiveGift extends LiveChat implements GiftAnimCallback {
    @SerializedName("count")
    private int mCount;
    @SerializedName("gid")
    private long mGid;

    @SerializedName("iconUrl")
    private String mIconUrl;

    /**
     * Set from the "superLuck" key and read through isSuperLuck.
     */
    @SerializedName("superLuck")
    private boolean mSuperLuck;

    /**
     * Bound to the "pub" key; the getter is named showInPub() rather than following the is/get
     * pattern.
     */
    @SerializedName("pub")
    private boolean mShowInPub;

    @SerializedName("slTotalReward")
    private long mSLTotalReward;

    /**
     * The "luck" key lands here and is exposed as getTimes, so renaming the field or its accessors
     * leaves the wire name unchanged.
     */
    @SerializedName("luck")
    private int mTimes;


    //loop gift
    @SerializedName("loopCount")
    private int mLoopCount;

    @SerializedName("loopId")
    private int mLoopId;

    //webp animation
    @SerializedName("webpHeight")
    private int mWebpHeight;

    /**
     * Bound to "webpMillis"; the int is kept as sent, with no unit conversion done here.
     */
    @SerializedName("webpMillis")
    private int mWebpMillisecond;

    @SerializedName("webpUrl")
    private String mWebpUrl;

    @SerializedName("webpWidth")
    private int mWebpWidth;

    @SerializedName("mp4Url")
    private String mMp4Url;

    @SerializedName("svgaUrl")
    private String mSvgaUrl;

    public LiveGift() {
    }

    public int getCount() {
        return mCount;
    }

    public long getGid() {
        return mGid;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public int getLoopId() {
        return mLoopId;
    }

    /**
     * Required by GiftAnimCallback; null when the message has no "mp4Url".
     */
    @Override
    public String getMp4Url() {
        return mMp4Url;
    }

    public long getSLTotalReward() {
        return mSLTotalReward;
    }

    @Override
    public String getSvgaUrl() {
        return mSvgaUrl;
    }

    public int getTimes() {
        return mTimes;
    }

    public int getWebpHeight() {
        return mWebpHeight;
    }

    public int getWebpMillisecond() {
        return mWebpMillisecond;
    }

    public String getWebpUrl() {
        return mWebpUrl;
    }

    public int getWebpWidth() {
        return mWebpWidth;
    }

    public boolean isSuperLuck() {
        return mSuperLuck;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setGid(long gid) {
        mGid = gid;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public void setLoopId(int loopId) {
        mLoopId = loopId;
    }

    public void setMp4Url(String mp4Url) {
        mMp4Url = mp4Url;
    }

    public void setSLTotalReward(long SLTotalReward) {
        mSLTotalReward = SLTotalReward;
    }

    public void setShowInPub(boolean showInPub) {
        mShowInPub = showInPub;
    }

    public void setSuperLuck(boolean superLuck) {
        mSuperLuck = superLuck;
    }

    public void setSvgaUrl(String svgaUrl) {
        mSvgaUrl = svgaUrl;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public void setWebpHeight(int webpHeight) {
        mWebpHeight = webpHeight;
    }

    public void setWebpMillisecond(int webpMillisecond) {
        mWebpMillisecond = webpMillisecond;
    }

    public void setWebpUrl(String webpUrl) {
        mWebpUrl = webpUrl;
    }

    public void setWebpWidth(int webpWidth) {
        mWebpWidth = webpWidth;
    }

    public boolean showInPub() {
        return mShowInPub;
    }
}
