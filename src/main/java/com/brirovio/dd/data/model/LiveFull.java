/*
 * Pairs a live with its detail figures; both fields stay null until set, and the setters keep the
 * given objects as they are.
 */
package com.brirovio.dd.data.model;

/**
 * A live with its detail figures.
 */
public class LiveFull {
    private Live live;
    private LiveDetail liveDetail;

    public LiveFull() {
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public LiveDetail getLiveDetail() {
        return liveDetail;
    }

    public void setLiveDetail(LiveDetail liveDetail) {
        this.liveDetail = liveDetail;
    }
}
