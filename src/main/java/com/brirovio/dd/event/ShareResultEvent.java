package com.brirovio.dd.event;

/**
 * Result of a share of the live; on success the share is reported to the server.
 */
public class ShareResultEvent {
    public final boolean success;

    public ShareResultEvent(boolean success) {
        this.success = success;
    }
}
