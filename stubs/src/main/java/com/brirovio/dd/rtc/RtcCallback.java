// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): what a viewer's RtcManager reports, on the main thread.
package com.brirovio.dd.rtc;

public interface RtcCallback {

    void onJoinChannelSuccess(String channel, int uid);

    /** A remote user (the anchor or the other guest) is in the channel. */
    void onUserJoined(int uid);

    /** The first frame of a remote user set up with setupRemoteVideo was drawn. */
    void onFirstFrameRendered();

    void onRtcError(int error, int extra);

    /** Connection state: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 failed. */
    void onConnectionStateChanged(int code);
}
