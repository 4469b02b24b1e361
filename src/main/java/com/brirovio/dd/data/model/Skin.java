package com.brirovio.dd.data.model;

/**
 * A skin of the bottom bar (or of the chat) offered by the server: the package url and the time
 * window (epoch ms, end exclusive) in which it applies.
 */
public class Skin {
    private String id;
    private String url;
    private long startTime;
    private long endTime;

    public Skin() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
