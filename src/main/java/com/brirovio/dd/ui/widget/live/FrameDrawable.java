package com.brirovio.dd.ui.widget.live;

/**
 * Something that draws one frame of its own surface when called, off the UI thread (see
 * RenderThread).
 */
public interface FrameDrawable {
    void onDraw();
}
