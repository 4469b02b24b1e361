// Stand-in for the app's RTC video source (com.brirovio.dd.rtc.source.VideoSource, missing here; it fed the
// Agora engine with a viewer-guest's camera, a host not rebuilt). No camera: when the engine starts it, it
// reports the frame size, that capture started, and one blank NV21 frame to its callback (main thread); stop
// reports that capture stopped. getState() is the camera facing (1 front, the start; 0 back).
package com.brirovio.dd.rtc.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.gl.EglBase;

public class VideoSource {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    /** The frame format reported: NV21. */
    public static final int FORMAT_NV21 = 3;

    public interface Callback {
        void onSizeChanged(int width, int height);

        void onCapturerStarted();

        void onCapturerStopped();

        /** A frame (texture index, pixels, format, row step); returns the texture to send on. */
        int onFrameAvailable(int index, byte[] data, int format, int step);
    }

    private final Context context;
    private final int width;
    private final int height;
    private final EglBase.Context eglContext = EglBase.createContext();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int facing = FACING_FRONT;
    private boolean capturing;
    private boolean released;
    private int lastTexture = -1;

    public VideoSource(Context context, int width, int height) {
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

    /** The camera facing: 1 front, 0 back. */
    public int getState() {
        return facing;
    }

    public void switchCamera() {
        facing = facing == FACING_FRONT ? FACING_BACK : FACING_FRONT;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /** The texture the callback returned for the last frame (-1 before any). */
    public int getLastTexture() {
        return lastTexture;
    }

    /** Started by the engine. */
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
            cb.onSizeChanged(width, height);
            cb.onCapturerStarted();
            if (capturing) {
                lastTexture = cb.onFrameAvailable(0, new byte[width * height * 3 / 2], FORMAT_NV21, width);
            }
        });
    }

    /** Stopped by the engine. */
    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        main.post(() -> {
            if (callback != null) {
                callback.onCapturerStopped();
            }
        });
    }

    public void stop() {
        stopCapture();
    }

    public void release() {
        stop();
        released = true;
    }
}
