// Stand-in for the app's CDN stream pusher (com.brirovio.dd.pusher.StreamPusher, missing here; it drove the
// Aliyun live pusher, a host not rebuilt). Nothing is sent: it keeps the state it is told (push URL, preview
// view, previewing, pushing, paused, camera, mirror) for callers to read back, and runs the beauty renderer's
// surface steps with the preview (created and sized at start, destroyed at stop). It reports the connection's
// states to LiveStateLiveData as the engine did: connected on push; with the host's network gone (a test sets
// setNetworkAvailable(false)) the link is lost and its own reconnect fails; reconnect() tries again.
package com.brirovio.dd.pusher;

import android.content.Context;
import android.view.SurfaceView;

import com.brirovio.dd.beauty.BeautyRenderer;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.manager.LiveStateLiveData;

public class StreamPusher {

    private final Context context;
    private final int videoProfile;
    private BeautyRenderer beautyRenderer;
    private String url;
    private SurfaceView previewView;
    private boolean initialized;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean frontCamera = true;
    private boolean mirror;
    private boolean destroyed;
    private int reconnects;
    private boolean networkAvailable = true;

    /** videoProfile: the push resolution profile the server chose. */
    public StreamPusher(Context context, int videoProfile) {
        this.context = context;
        this.videoProfile = videoProfile;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public void setBeautyRenderer(BeautyRenderer renderer) {
        this.beautyRenderer = renderer;
    }

    public BeautyRenderer getBeautyRenderer() {
        return beautyRenderer;
    }

    /** Prepares to push to url (null: an address is given later). */
    public void init(String url) {
        this.url = url;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void startPreview(SurfaceView view) {
        if (destroyed) {
            return;
        }
        previewView = view;
        previewing = true;
        if (beautyRenderer != null) {
            beautyRenderer.onSurfaceCreated();
            if (view != null) {
                beautyRenderer.onSurfaceChanged(view.getWidth(), view.getHeight());
            }
        }
    }

    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        if (beautyRenderer != null) {
            beautyRenderer.onSurfaceDestroyed();
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public SurfaceView getPreviewView() {
        return previewView;
    }

    public void startPush(String url) {
        if (destroyed) {
            return;
        }
        if (url != null) {
            this.url = url;
        }
        pushing = true;
        paused = false;
        LiveStateLiveData.getInstance().setState(LiveState.CONNECTING);
        LiveStateLiveData.getInstance().setState(networkAvailable ? LiveState.CONNECT_SUCCEED : LiveState.CONNECT_FAILED);
    }

    public void stopPush() {
        pushing = false;
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return url;
    }

    public void pause() {
        if (pushing || previewing) {
            paused = true;
        }
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Reconnects to the current address. */
    public void reconnect() {
        if (pushing) {
            reconnects++;
            LiveStateLiveData.getInstance().setState(LiveState.RECONNECTING);
            LiveStateLiveData.getInstance().setState(networkAvailable ? LiveState.RECONNECT_SUCCEED : LiveState.RECONNECT_FAILED);
        }
    }

    /** The host's network: lost while pushing, the link drops and the engine's own reconnect fails. */
    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
        if (!available && pushing && !destroyed) {
            LiveStateLiveData.getInstance().setState(LiveState.CONNECT_LOST);
            LiveStateLiveData.getInstance().setState(LiveState.RECONNECTING);
            LiveStateLiveData.getInstance().setState(LiveState.RECONNECT_FAILED);
        }
    }

    public int getReconnectCount() {
        return reconnects;
    }

    /** Goes on pushing to another address. */
    public void switchPushUrl(String url) {
        this.url = url;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchMirror() {
        mirror = !mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void destroy() {
        stopPush();
        stopPreview();
        previewView = null;
        beautyRenderer = null;
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
