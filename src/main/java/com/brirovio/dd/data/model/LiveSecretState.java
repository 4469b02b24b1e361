package com.brirovio.dd.data.model;

/**
 * Whether a secret room may now be played (on), its pull url, and the kind of ticket it took.
 */
public class LiveSecretState {
    private boolean on;
    private String url;
    private LiveRoomType ticketType;

    public LiveSecretState(boolean on, String url, LiveRoomType ticketType) {
        this.on = on;
        this.url = url;
        this.ticketType = ticketType;
    }

    public boolean on() {
        return on;
    }

    public String getUrl() {
        return url;
    }

    public LiveRoomType getTicketType() {
        return ticketType;
    }
}
