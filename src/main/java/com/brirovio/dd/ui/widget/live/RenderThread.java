package com.brirovio.dd.ui.widget.live;

/**
 * Asks a FrameDrawable for a frame about 60 times a second until setRunning(false).
 */
public class RenderThread extends Thread {
    private static final long FRAME_MILLIS = 16L;

    private final FrameDrawable drawable;
    private volatile boolean running = true;

    public RenderThread(FrameDrawable drawable) {
        super("RenderThread");
        this.drawable = drawable;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            drawable.onDraw();
            long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
