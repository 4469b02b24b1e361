// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): the host's engine, used for co-hosting (guest live), PK and 1v1
// lives (see RtcEngineBase for what it does). Its local video comes from the CameraCapturer; the mixed
// stream's CDN address and layout (transcoding) are kept for callers to read back.
package com.brirovio.dd.rtc;

import android.content.Context;

import com.brirovio.dd.rtc.capture.CameraCapturer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.mediaio.AgoraSurfaceView;

public class RtcClient extends RtcEngineBase {

    private final RtcEventHandler handler;
    private CameraCapturer videoSource;
    private final List<String> publishUrls = new ArrayList<>();
    private final Map<Integer, Integer> transcodingUsers = new LinkedHashMap<>();
    private String transcodingLayout;

    public RtcClient(Context context, String appId, RtcEventHandler handler) {
        super(context, appId);
        this.handler = handler;
    }

    public void setVideoSource(CameraCapturer capturer) {
        this.videoSource = capturer;
        if (isPreviewing() && capturer != null) {
            capturer.startCapture();
        }
    }

    public CameraCapturer getVideoSource() {
        return videoSource;
    }

    public void clearVideoSource() {
        videoSource = null;
    }

    public void setLocalVideoRenderer(AgoraSurfaceView renderer) {
        setLocalRendererView(renderer);
    }

    public void removeLocalRenderer() {
        setLocalRendererView(null);
    }

    /** Publishes the channel's mixed stream to this CDN address. */
    public void addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url != null && !publishUrls.contains(url)) {
            publishUrls.add(url);
        }
    }

    public void removePublishStreamUrl(String url) {
        publishUrls.remove(url);
    }

    public List<String> getPublishStreamUrls() {
        return Collections.unmodifiableList(publishUrls);
    }

    /** Mixes the host and a guest (the guest in a corner window). */
    public void setGuestLiveTranscoding(int localUid, int guestUid, HashMap<Integer, Integer> uidStreamMap) {
        setTranscoding("guest", uidStreamMap);
    }

    /** Mixes the two PK hosts side by side. */
    public void setPkTranscoding(int localUid, int remoteUid, HashMap<Integer, Integer> uidStreamMap) {
        setTranscoding("pk", uidStreamMap);
    }

    private void setTranscoding(String layout, Map<Integer, Integer> users) {
        transcodingLayout = layout;
        transcodingUsers.clear();
        if (users != null) {
            transcodingUsers.putAll(users);
        }
    }

    /** "guest", "pk", or null before any transcoding was set. */
    public String getTranscodingLayout() {
        return transcodingLayout;
    }

    public Map<Integer, Integer> getTranscodingUsers() {
        return Collections.unmodifiableMap(transcodingUsers);
    }

    @Override
    boolean startVideoSource() {
        if (videoSource == null) {
            return false;
        }
        videoSource.startCapture();
        post(() -> {
            if (isPreviewing() && handler != null) {
                handler.onFirstLocalVideoFrame();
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
    public void destroy() {
        super.destroy();
        publishUrls.clear();
        transcodingUsers.clear();
    }

    @Override
    void reportJoinSuccess(String channel, int uid) {
        if (handler != null) {
            handler.onJoinChannelSuccess(channel, uid);
        }
    }

    @Override
    void reportUserJoined(int uid) {
        if (handler != null) {
            handler.onUserJoined(uid);
        }
    }

    @Override
    void reportUserOffline(int uid, int reason) {
        if (handler != null) {
            handler.onUserOffline(uid, reason);
        }
    }

    @Override
    void reportUserEnableVideo(int uid, boolean enable) {
        if (handler != null) {
            handler.onUserEnableVideo(uid, enable);
        }
    }

    @Override
    void reportConnectionState(int state) {
        // a host's handler has no such report
    }

    @Override
    void reportError(int error, int extra) {
        // a host's handler has no such report
    }

    @Override
    void reportFirstRemoteFrame(int uid) {
        // a host's handler has no such report
    }
}
