// Stand-in for the app's guest camera (com.brirovio.dd.capture.VideoCapturer, missing here; it ran the camera
// and the beauty filter for a viewer who joins as a guest, hosts not rebuilt). No camera: it keeps what it is
// told (facing, mode, size, rotation, capturing) and hands frames through unchanged.
package com.brirovio.dd.capture;

import android.content.Context;
import android.os.Handler;

public class VideoCapturer {

    private final Context context;
    private final int facing;
    private final Handler callbackHandler;
    private final Context uiContext;
    private int captureMode;
    private boolean initialized;
    private boolean capturing;
    private int width;
    private int height;
    private int rotation;
    private long frames;

    /**
     * @param facing          the camera (Camera.CameraInfo facing)
     * @param callbackHandler where camera work runs (null: the capturer's own)
     * @param uiContext       the screen that shows the capture
     */
    public VideoCapturer(Context context, int facing, Handler callbackHandler, Context uiContext) {
        this.context = context;
        this.facing = facing;
        this.callbackHandler = callbackHandler;
        this.uiContext = uiContext;
    }

    public void setCaptureMode(int mode) {
        this.captureMode = mode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getFacing() {
        return facing;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void startCapture() {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /** Filters a frame; returns the texture to send on (here the one given). */
    public int processFrame(byte[] data, int textureIndex, int format, int step) {
        frames++;
        return textureIndex;
    }

    /** Frames passed through so far. */
    public long getFrameCount() {
        return frames;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }
}
