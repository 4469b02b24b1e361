package com.brirovio.dd.event;

/**
 * Posted when the current user followed (true) or unfollowed (false) the anchor shown.
 */
public class FollowEvent {
    private final boolean follow;

    public FollowEvent(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isFollowed() {
        return follow;
    }
}
