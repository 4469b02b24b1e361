package com.brirovio.dd.event;

/**
 * Asks the play screen to enable (true) or disable (false) the local video of a guest link.
 */
public class VideoEnableEvent2 {
    public final boolean enable;

    public VideoEnableEvent2(boolean enable) {
        this.enable = enable;
    }
}
