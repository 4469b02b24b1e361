package com.brirovio.dd.event;

import com.brirovio.dd.data.model.RtcConfig;

/**
 * Carries the RTC config of a PK or guest link. With release set, the anchor's CDN pusher is
 * released and the guest user dialog is dismissed, since the room now runs over RTC.
 */
public class RtcConfigEvent {
    private final boolean release;
    private final RtcConfig rtcConfig;

    public RtcConfigEvent(boolean release, RtcConfig rtcConfig) {
        this.release = release;
        this.rtcConfig = rtcConfig;
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public boolean shouldReleasePusher() {
        return release;
    }

    public boolean shouldDismiss() {
        return release;
    }
}
