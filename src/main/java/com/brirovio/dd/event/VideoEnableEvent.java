package com.brirovio.dd.event;

/**
 * Tells the live room whether the guest's video is enabled.
 */
public class VideoEnableEvent {
    public final boolean enabled;

    public VideoEnableEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
