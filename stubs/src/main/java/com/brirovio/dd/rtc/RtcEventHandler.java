// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): what a host's RtcClient reports, on the main thread.
package com.brirovio.dd.rtc;

public interface RtcEventHandler {

    void onJoinChannelSuccess(String channel, int uid);

    void onUserJoined(int uid);

    /** A remote user left (reason 0 quit, 1 dropped). */
    void onUserOffline(int uid, int reason);

    void onUserEnableVideo(int uid, boolean enable);

    /** The first frame of the local camera was captured. */
    void onFirstLocalVideoFrame();
}
