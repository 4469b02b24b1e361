// Stand-in for Agora RTC 3.x (io.agora.rtc.mediaio.AgoraSurfaceView), not served: the SurfaceView a video
// sink renders into. The RTC engine is a host not rebuilt here, so it renders nothing; it keeps the settings
// callers give it (shared EGL context, buffer type, pixel format, mirror) for them to read back.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.agora.rtc.gl.EglBase;

public class AgoraSurfaceView extends SurfaceView {

    private EglBase.Context sharedContext;
    private MediaIO.BufferType bufferType = MediaIO.BufferType.BYTE_BUFFER;
    private MediaIO.PixelFormat pixelFormat = MediaIO.PixelFormat.I420;
    private boolean mirror;
    private boolean initialized;

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public AgoraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders with a context shared with the frame producer. */
    public void init(EglBase.Context sharedContext) {
        this.sharedContext = sharedContext;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public EglBase.Context getEglContext() {
        return sharedContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public int getBufferType() {
        return bufferType.intValue();
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public int getPixelFormat() {
        return pixelFormat.intValue();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    /** Stops rendering and drops the shared context. */
    public void release() {
        sharedContext = null;
        initialized = false;
    }
}
