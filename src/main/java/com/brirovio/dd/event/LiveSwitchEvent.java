package com.brirovio.dd.event;

/**
 * Posted by the push screen when the room switches between a 1v1 live (joined) and a normal one.
 */
public class LiveSwitchEvent {
    private final boolean joined;

    public LiveSwitchEvent(boolean joined) {
        this.joined = joined;
    }

    public boolean isJoined() {
        return joined;
    }
}
