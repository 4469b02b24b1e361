package com.brirovio.dd.data.model;

/**
 * A live-time row of the anchor's live data: date, duration and its unit, and the valid days it
 * counts for.
 */
public class LiveTimeRecord {
    private String date;
    private long duration;
    private String timeUnit;
    private int validDate;

    public LiveTimeRecord() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public int getValidDate() {
        return validDate;
    }

    public void setValidDate(int validDate) {
        this.validDate = validDate;
    }
}
