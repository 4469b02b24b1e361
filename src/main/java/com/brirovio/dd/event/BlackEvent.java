package com.brirovio.dd.event;

/**
 * Posted when the current user blocked (true) or unblocked (false) someone from the profile settings.
 */
public class BlackEvent {
    private final boolean black;

    public BlackEvent(boolean black) {
        this.black = black;
    }

    public boolean isBlack() {
        return black;
    }
}
