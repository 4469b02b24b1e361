/*
 * Calls the drawable's onDraw in a loop on its own thread, sleeping out the rest of each FRAME_MS
 * slot; the loop ends once setRunning(false) is seen or the sleep is interrupted.
 */
package com.brirovio.dd.ui.widget.live;

/**
 * Draws the frames of a surface-backed view at about FRAME_MS intervals until setRunning(false).
 */
public class RenderThread extends Thread {

    static final long FRAME_MS = 16L;

    private final FrameDrawable drawable;
    /**
     * volatile so a setRunning call from another thread is seen by the loop.
     */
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
            long spent = System.currentTimeMillis() - start;
            // A frame that took 5 ms sleeps 11 ms; one that took 16 ms or more starts the next at
            // once.
            if (spent < FRAME_MS) {
                try {
                    Thread.sleep(FRAME_MS - spent);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
