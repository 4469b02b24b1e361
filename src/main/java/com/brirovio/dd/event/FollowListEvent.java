package com.brirovio.dd.event;

/**
 * Posted by the me page; when show is set the main screen checks whether to remind the user to enable notifications.
 */
public class FollowListEvent {
    private final boolean show;

    public FollowListEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
