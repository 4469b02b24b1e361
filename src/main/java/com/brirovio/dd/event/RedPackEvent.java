package com.brirovio.dd.event;

/**
 * Names the user a red pack event is about.
 */
public class RedPackEvent {
    private final long userId;

    public RedPackEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
