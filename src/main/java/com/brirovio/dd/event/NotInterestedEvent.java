package com.brirovio.dd.event;

import com.brirovio.dd.data.model.Anchor;

/**
 * Posted when the user marked an anchor as not interesting; lists drop it and the play screen
 * moves on.
 */
public class NotInterestedEvent {
    public Anchor anchor;

    public NotInterestedEvent(Anchor anchor) {
        this.anchor = anchor;
    }
}
