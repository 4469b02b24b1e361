package com.brirovio.dd.event;

/**
 * Posted when this user joined (true) or left (false) a guest link.
 */
public class GuestJoinEvent {
    private final boolean joined;

    public GuestJoinEvent(boolean joined) {
        this.joined = joined;
    }

    public boolean isJoined() {
        return joined;
    }
}
