package com.brirovio.dd.event;

/**
 * Asks the live room to start matching for a PK; isPublic selects a public match.
 */
public class MatchStartEvent {
    private final boolean isPublic;

    public MatchStartEvent(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
