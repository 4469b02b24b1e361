// Stand-in for the app's RTC layer (com.brirovio.dd.rtc, missing here; it drove the Agora RTC engine, a host not
// rebuilt): what the viewer's RtcManager and the host's RtcClient share.
// No media flows. Channels are real within the process: every engine that joins a channel name meets the
// others there (each hears onUserJoined for the others, onUserEnableVideo for those whose video is on, and
// onUserOffline / onUserEnableVideo as they leave or turn video off or on), so two engines in one run see
// each other as the anchor and the guest or PK opponent would. Joining reports success with the given uid (a generated one for 0); local preview with a video
// source starts the source and reports its first frame; a remote view set up for a user in the channel
// reports its first frame. Every report is posted to the main thread.
package com.brirovio.dd.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.VideoEncoderConfiguration;

abstract class RtcEngineBase {

    /** Agora's error for a join while already in a channel. */
    static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    static final int CONNECTION_STATE_CONNECTING = 2;
    static final int CONNECTION_STATE_CONNECTED = 3;

    private static final Map<String, Set<RtcEngineBase>> CHANNELS = new HashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(100000);

    protected final Context context;
    protected final String appId;
    protected final Handler main = new Handler(Looper.getMainLooper());

    private int channelProfile;
    private int clientRole;
    private VideoEncoderConfiguration encoderConfiguration;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean audioOnly;
    private boolean previewing;
    private boolean paused;
    private boolean destroyed;
    private String channel;
    private int uid;
    private String token;
    private String username;
    private View localView;
    private AgoraSurfaceView localRenderer;
    private final Map<Integer, View> remoteViews = new LinkedHashMap<>();

    RtcEngineBase(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    // ------------------------------------------------------------------ what subclasses report

    abstract void reportJoinSuccess(String channel, int uid);

    abstract void reportUserJoined(int uid);

    abstract void reportUserOffline(int uid, int reason);

    abstract void reportUserEnableVideo(int uid, boolean enable);

    abstract void reportConnectionState(int state);

    abstract void reportError(int error, int extra);

    abstract void reportFirstRemoteFrame(int uid);

    /** Starts the attached video source; true when there is one. */
    abstract boolean startVideoSource();

    abstract void stopVideoSource();

    // ------------------------------------------------------------------ settings

    public void setChannelProfile(int profile) {
        this.channelProfile = profile;
    }

    public int getChannelProfile() {
        return channelProfile;
    }

    public void setClientRole(int role) {
        this.clientRole = role;
    }

    public int getClientRole() {
        return clientRole;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        this.encoderConfiguration = configuration;
    }

    public VideoEncoderConfiguration getVideoEncoderConfiguration() {
        return encoderConfiguration;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /** Turns the local camera on or off; the others in the channel hear it. */
    public void enableLocalVideo(boolean enabled) {
        if (localVideoEnabled == enabled) {
            return;
        }
        localVideoEnabled = enabled;
        if (channel != null) {
            for (RtcEngineBase other : othersInChannel()) {
                other.post(() -> other.reportUserEnableVideo(uid, enabled));
            }
        }
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    // ------------------------------------------------------------------ views

    /** A view to show a remote user's video in. */
    public SurfaceView createRendererView(Context context) {
        return new SurfaceView(context);
    }

    void setLocalRendererView(AgoraSurfaceView renderer) {
        this.localRenderer = renderer;
    }

    public AgoraSurfaceView getLocalRenderer() {
        return localRenderer;
    }

    public void setupLocalVideo(int uid, View view) {
        this.localView = view;
    }

    public View getLocalView() {
        return localView;
    }

    /** Shows this user's video in the view; its first frame is reported while the user is in the channel. */
    public void setupRemoteVideo(final int uid, View view) {
        remoteViews.put(uid, view);
        if (channel != null && isInChannel(uid)) {
            post(() -> reportFirstRemoteFrame(uid));
        }
    }

    public void removeRemoteVideo(int uid) {
        remoteViews.remove(uid);
    }

    public View getRemoteView(int uid) {
        return remoteViews.get(uid);
    }

    /** Starts the local preview (and the video source feeding it). */
    public void startPreview() {
        if (destroyed) {
            return;
        }
        previewing = true;
        startVideoSource();
    }

    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        stopVideoSource();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    // ------------------------------------------------------------------ channel

    /** Joins the channel; uid 0 gets a generated uid. Returns 0, or a negative error. */
    public int joinChannel(String token, String channelName, int uid, String username) {
        if (destroyed) {
            return -7;
        }
        if (TextUtils.isEmpty(channelName)) {
            post(() -> reportError(2, 0));
            return -2;
        }
        if (channel != null) {
            post(() -> reportError(ERR_JOIN_CHANNEL_REJECTED, 0));
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        final int joinedUid = uid != 0 ? uid : NEXT_UID.incrementAndGet();
        this.token = token;
        this.username = username;
        this.channel = channelName;
        this.uid = joinedUid;
        paused = false;
        List<RtcEngineBase> others;
        synchronized (CHANNELS) {
            Set<RtcEngineBase> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new LinkedHashSet<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        post(() -> reportConnectionState(CONNECTION_STATE_CONNECTING));
        post(() -> {
            reportConnectionState(CONNECTION_STATE_CONNECTED);
            reportJoinSuccess(channelName, joinedUid);
        });
        for (final RtcEngineBase other : others) {
            final int otherUid = other.uid;
            post(() -> reportUserJoined(otherUid));
            other.post(() -> other.reportUserJoined(joinedUid));
            // each side's video, when on, starts reaching the other
            if (other.videoEnabled && other.localVideoEnabled) {
                post(() -> reportUserEnableVideo(otherUid, true));
            }
            if (videoEnabled && localVideoEnabled) {
                other.post(() -> other.reportUserEnableVideo(joinedUid, true));
            }
        }
        return 0;
    }

    public void leaveChannel() {
        String left = channel;
        if (left == null) {
            return;
        }
        final int leftUid = uid;
        List<RtcEngineBase> others = othersInChannel();
        synchronized (CHANNELS) {
            Set<RtcEngineBase> members = CHANNELS.get(left);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    CHANNELS.remove(left);
                }
            }
        }
        channel = null;
        remoteViews.clear();
        for (final RtcEngineBase other : others) {
            other.post(() -> other.reportUserOffline(leftUid, 0));
        }
    }

    public String getChannel() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    /** The uids of the others in the channel. */
    public List<Integer> getRemoteUids() {
        List<Integer> uids = new ArrayList<>();
        for (RtcEngineBase other : othersInChannel()) {
            uids.add(other.uid);
        }
        return uids;
    }

    private boolean isInChannel(int otherUid) {
        for (RtcEngineBase other : othersInChannel()) {
            if (other.uid == otherUid) {
                return true;
            }
        }
        return false;
    }

    private List<RtcEngineBase> othersInChannel() {
        List<RtcEngineBase> others = new ArrayList<>();
        if (channel == null) {
            return others;
        }
        synchronized (CHANNELS) {
            Set<RtcEngineBase> members = CHANNELS.get(channel);
            if (members != null) {
                for (RtcEngineBase m : members) {
                    if (m != this) {
                        others.add(m);
                    }
                }
            }
        }
        return others;
    }

    /** Stops sending (the channel is kept). */
    public void pause() {
        paused = true;
        stopPreview();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Leaves and frees the engine; it does nothing afterwards. */
    public void destroy() {
        stopPreview();
        leaveChannel();
        destroyed = true;
        localView = null;
        localRenderer = null;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void post(Runnable r) {
        if (!destroyed) {
            main.post(() -> {
                if (!destroyed) {
                    r.run();
                }
            });
        }
    }
}
