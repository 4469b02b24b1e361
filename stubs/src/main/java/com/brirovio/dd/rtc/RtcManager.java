// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): the viewer's engine, used when a viewer joins the anchor as a
// guest (see RtcEngineBase for what it does). Its local video comes from a VideoSource; once that starts
// outside a channel, it reports connection state 0 (ready), on which the app joins.
package com.brirovio.dd.rtc;

import android.content.Context;

import com.brirovio.dd.rtc.source.VideoSource;

import io.agora.rtc.mediaio.AgoraSurfaceView;

public class RtcManager extends RtcEngineBase {

    private final RtcCallback callback;
    private VideoSource videoSource;

    public RtcManager(Context context, String appId, RtcCallback callback) {
        super(context, appId);
        this.callback = callback;
    }

    public void setVideoSource(VideoSource source) {
        if (videoSource != null && videoSource != source && isPreviewing()) {
            videoSource.stopCapture();
        }
        this.videoSource = source;
        if (isPreviewing() && source != null) {
            source.startCapture();
        }
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    /** The view the local video is drawn in. */
    public void setLocalRenderer(AgoraSurfaceView renderer) {
        setLocalRendererView(renderer);
    }

    @Override
    boolean startVideoSource() {
        if (videoSource == null) {
            return false;
        }
        videoSource.startCapture();
        post(() -> {
            if (getChannel() == null && !isDestroyed()) {
                reportConnectionState(0);
            }
        });
        return true;
    }

    @Override
    void stopVideoSource() {
        if (videoSource != null) {
            videoSource.stopCapture();
        }
    }

    @Override
    void reportJoinSuccess(String channel, int uid) {
        if (callback != null) {
            callback.onJoinChannelSuccess(channel, uid);
        }
    }

    @Override
    void reportUserJoined(int uid) {
        if (callback != null) {
            callback.onUserJoined(uid);
        }
    }

    @Override
    void reportUserOffline(int uid, int reason) {
        // a viewer's callback has no such report
    }

    @Override
    void reportUserEnableVideo(int uid, boolean enable) {
        // a viewer's callback has no such report
    }

    @Override
    void reportConnectionState(int state) {
        if (callback != null) {
            callback.onConnectionStateChanged(state);
        }
    }

    @Override
    void reportError(int error, int extra) {
        if (callback != null) {
            callback.onRtcError(error, extra);
        }
    }

    @Override
    void reportFirstRemoteFrame(int uid) {
        if (callback != null) {
            callback.onFirstFrameRendered();
        }
    }
}
