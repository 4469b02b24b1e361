// Stand-in for the app's host camera capturer (com.brirovio.dd.rtc.capture.CameraCapturer, missing here; it
// drove the camera into the beauty renderer and the Agora engine, hosts not rebuilt). No camera: starting
// reports that capture started, the surface size and one blank frame (texture 0) to its callback (main
// thread); stopping reports that capture stopped before it returns (the owner releases its renderer
// next). getCameraId() is the facing (1 front, the start; 0 back).
package com.brirovio.dd.rtc.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.gl.EglBase;

public class CameraCapturer {

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    public interface Callback {
        void onCapturerStopped();

        void onSurfaceChanged(int width, int height);

        void onCapturerStarted();

        /** A camera frame; returns the texture to send on. */
        int onDrawFrame(int textureId, byte[] bytes, int width, int height);
    }

    private final Context context;
    private final int width;
    private final int height;
    private final EglBase.Context eglContext = EglBase.createContext();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int cameraId = CAMERA_FRONT;
    private boolean capturing;
    private boolean released;
    private int lastTexture = -1;

    public CameraCapturer(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    /** 1 front, 0 back. */
    public int getCameraId() {
        return cameraId;
    }

    public void switchCamera() {
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /** The texture the callback returned for the last frame (-1 before any). */
    public int getLastTexture() {
        return lastTexture;
    }

    public void startCapture() {
        if (capturing || released) {
            return;
        }
        capturing = true;
        main.post(() -> {
            Callback cb = callback;
            if (!capturing || cb == null) {
                return;
            }
            cb.onCapturerStarted();
            cb.onSurfaceChanged(width, height);
            if (capturing) {
                lastTexture = cb.onDrawFrame(0, new byte[width * height * 3 / 2], width, height);
            }
        });
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (callback != null) {
            callback.onCapturerStopped();
        }
    }

    public void release() {
        stopCapture();
        released = true;
    }
}
