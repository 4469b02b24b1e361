package com.brirovio.dd.event;

/**
 * Sticky event carrying a link the app was opened with. The splash screen sets it as the jump
 * url; the main screen reads it back as the url to open. Both accessors use the same field.
 */
public class DeeplinkEvent {
    private String url;

    public DeeplinkEvent() {
    }

    public String getUrl() {
        return url;
    }

    public void setJumpUrl(String jumpUrl) {
        this.url = jumpUrl;
    }
}
