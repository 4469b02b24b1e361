package com.brirovio.dd.data.model;

/**
 * Figures of a live: start and stop time (epoch ms, stop 0 while running), new fans, and the
 * number of admins the anchor may set.
 */
public class LiveDetail {
    private long startTime;
    private long stopTime;
    private long newFansCount;
    private int adminLimit;

    public LiveDetail() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(long newFansCount) {
        this.newFansCount = newFansCount;
    }

    public int getAdminLimit() {
        return adminLimit;
    }

    public void setAdminLimit(int adminLimit) {
        this.adminLimit = adminLimit;
    }
}
