package com.brirovio.dd.event;

/**
 * Tells the push screen whether the soft keyboard of the live room is showing.
 */
public class KeyboardEvent {
    private final boolean showing;

    public KeyboardEvent(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
