package com.brirovio.dd.event;

/**
 * Posted when the viewer joined the RTC channel of a live; secret1v1 tells whether it is a secret 1v1 room.
 * The viewer's side of LiveSwitchEvent, always joined: the room's fragment shows the viewer's switch.
 */
public class RtcJoinedEvent extends LiveSwitchEvent {
    private final boolean secret1v1;

    public RtcJoinedEvent(boolean secret1v1) {
        super(true);
        this.secret1v1 = secret1v1;
    }

    public boolean isSecret1v1() {
        return secret1v1;
    }
}
