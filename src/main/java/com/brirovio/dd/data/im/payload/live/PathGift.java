package com.brirovio.dd.data.im.payload.live;

import com.brirovio.dd.ui.widget.live.GiftAnimCallback;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A drawn gift: the sender drew a path and the gift's icon is laid along it, one icon per point.
 * Points are relative to the drawing area (0..1 on both axes). It has no animation file, so
 * BigGiftView plays the path itself unless the server names an svga or mp4 for it.
 */
public class PathGift extends LiveChat implements GiftAnimCallback {
    public static class Point {
        @SerializedName("x")
        private float mX;
        @SerializedName("y")
        private float mY;

        public Point() {
        }

        public Point(float x, float y) {
            mX = x;
            mY = y;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }
    }

    @SerializedName("gid")
    private long mGid;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("points")
    private List<Point> mPoints;
    @SerializedName("svgaUrl")
    private String mSvgaUrl;
    @SerializedName("mp4Url")
    private String mMp4Url;

    public PathGift() {
    }

    public long getGid() {
        return mGid;
    }

    public void setGid(long gid) {
        mGid = gid;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    public void setPoints(List<Point> points) {
        mPoints = points;
    }

    /** Number of gifts sent: one per point. */
    public int getCount() {
        return mPoints == null ? 0 : mPoints.size();
    }

    @Override
    public String getSvgaUrl() {
        return mSvgaUrl;
    }

    @Override
    public String getMp4Url() {
        return mMp4Url;
    }
}
