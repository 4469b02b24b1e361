// Stand-in for the app's beauty renderer (com.brirovio.dd.beauty.BeautyRenderer, missing here; it ran the
// FaceUnity engine on camera frames, a host not rebuilt). It draws nothing: frames pass through unchanged.
// It keeps every setting it is given (beauty on/off and option, filter, effect, rotation, input type,
// surface size) for callers to read back, and loadItems() reports the bundles loaded (result 0) to its
// listener on the main thread, once per surface.
package com.brirovio.dd.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.faceunity.entity.Filter;
import com.faceunity.entity.o0;

import fu.renderer.RendererCallbacks;

public class BeautyRenderer {

    private final Context context;
    private final int cameraOrientation;
    private final RendererCallbacks.OnTrackingStatusChangedListener trackingListener;
    private final RendererCallbacks.OnBundleLoadCompleteListener bundleListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile boolean beautyEnabled = true;
    private volatile BeautyOption beautyOption;
    private volatile Filter filter;
    private volatile o0 effect;
    private volatile int rotation;
    private volatile int inputType;
    private volatile boolean surfaceCreated;
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;
    private volatile boolean itemsLoaded;
    private volatile boolean released;
    private volatile long framesDrawn;

    public BeautyRenderer(Context context, int cameraOrientation,
                          RendererCallbacks.OnTrackingStatusChangedListener trackingListener,
                          RendererCallbacks.OnBundleLoadCompleteListener bundleListener) {
        this.context = context;
        this.cameraOrientation = cameraOrientation;
        this.trackingListener = trackingListener;
        this.bundleListener = bundleListener;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /** Back to no beauty option (enabled, defaults). */
    public void resetBeauty() {
        beautyOption = null;
        beautyEnabled = true;
    }

    public void setBeautyEnabled(boolean enabled) {
        this.beautyEnabled = enabled;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public void setBeautyOption(BeautyOption option) {
        this.beautyOption = option;
    }

    public BeautyOption getBeautyOption() {
        return beautyOption;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setEffect(o0 effect) {
        this.effect = effect;
    }

    public o0 getEffect() {
        return effect;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /** Where frames come from (1: camera texture plus NV21 bytes). */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }

    public void onSurfaceCreated() {
        surfaceCreated = true;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** The surface went away: its loaded bundles with it. */
    public void onSurfaceDestroyed() {
        surfaceCreated = false;
        itemsLoaded = false;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /** Loads the engine's bundles; the listener hears result 0 (once until the surface is destroyed). */
    public void loadItems() {
        if (itemsLoaded || released) {
            return;
        }
        itemsLoaded = true;
        if (bundleListener != null) {
            main.post(() -> {
                if (!released) {
                    bundleListener.onBundleLoadComplete(0);
                }
            });
        }
    }

    public boolean isItemsLoaded() {
        return itemsLoaded;
    }

    /** Renders a frame; returns the texture to send on (here the one given). */
    public int onDrawFrame(byte[] bytes, int textureId, int width, int height) {
        framesDrawn++;
        return textureId;
    }

    public long getFramesDrawn() {
        return framesDrawn;
    }

    public void release() {
        released = true;
        itemsLoaded = false;
        surfaceCreated = false;
        main.removeCallbacksAndMessages(null);
    }

    public boolean isReleased() {
        return released;
    }

    /** The tracking listener (the stand-in tracks no faces, so it reports nothing). */
    public RendererCallbacks.OnTrackingStatusChangedListener getTrackingListener() {
        return trackingListener;
    }
}
