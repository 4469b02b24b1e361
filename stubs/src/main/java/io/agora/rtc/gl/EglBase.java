// Stand-in for Agora RTC 3.x (io.agora.rtc.gl.EglBase), not served: the handle of an EGL context that video
// views share with the capturer. No GL here: a context is just an identity.
package io.agora.rtc.gl;

public abstract class EglBase {

    /** A shareable EGL context. */
    public abstract static class Context {
    }

    /** A plain context for the stand-ins (capturer, sources) to hand out. */
    public static Context createContext() {
        return new Context() {
        };
    }

    public abstract Context getEglBaseContext();

    public abstract void release();
}
