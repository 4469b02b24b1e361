package com.brirovio.dd.ui.widget.live;

/**
 * Something that draws one frame of its own when asked, off the UI thread (see RenderThread).
 */
public interface FrameDrawable {
    void onDraw();
}
