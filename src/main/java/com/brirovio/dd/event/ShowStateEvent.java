package com.brirovio.dd.event;

/**
 * Posted by the car preview dialog when it is shown (true) or closed (false).
 */
public class ShowStateEvent {
    private final boolean show;

    public ShowStateEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
