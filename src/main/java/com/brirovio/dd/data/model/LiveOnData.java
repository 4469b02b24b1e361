package com.brirovio.dd.data.model;

/**
 * A started live: the push urls (CDN and RTC) and the entry data. Posted on EventBus when the
 * stream moves to new urls.
 */
public class LiveOnData {
    private String pushStreamUrl;
    private LiveEntryData entryData;
    private String rtcPushStreamUrl;

    public LiveOnData(String pushStreamUrl, LiveEntryData entryData, String rtcPushStreamUrl) {
        this.pushStreamUrl = pushStreamUrl;
        this.entryData = entryData;
        this.rtcPushStreamUrl = rtcPushStreamUrl;
    }

    public String getPushStreamUrl() {
        return pushStreamUrl;
    }

    public LiveEntryData getEntryData() {
        return entryData;
    }

    public String getRtcPushStreamUrl() {
        return rtcPushStreamUrl;
    }
}
