package com.brirovio.dd.data.model;

/**
 * An ad shown on the splash screen: the image, how many seconds it shows, where a tap jumps to,
 * and the time window (epoch ms) in which it may show.
 */
public class SplashAd {
    private long id;
    private String imageUrl;
    private int showTime;
    private String jumpUrl;
    private long startTime;
    private long endTime;

    public SplashAd() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
