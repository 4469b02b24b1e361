// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity), not served: a decoded SVGA movie, its
// view box, frame rate, frame count, bitmap images and sprites (each sprite one image drawn per frame with an
// alpha, a layout box and an affine transform). FPS and frames are also public fields so that Kotlin callers
// read them as the library's properties (videoItem.FPS, videoItem.frames).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGAVideoEntity {

    /** Frames per second. */
    public int FPS = 15;
    /** Number of frames. */
    public int frames = 0;

    private SVGARect videoSize = new SVGARect(0, 0, 0, 0);
    private boolean antiAlias = true;
    final Map<String, Bitmap> imageMap = new HashMap<>();
    final List<Sprite> spriteList = new ArrayList<>();

    SVGAVideoEntity() {
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    void setVideoSize(SVGARect videoSize) {
        this.videoSize = videoSize;
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public Map<String, Bitmap> getImageMap() {
        return Collections.unmodifiableMap(imageMap);
    }

    /** Length of one run in milliseconds. */
    public long getDurationMillis() {
        return FPS <= 0 ? 0 : frames * 1000L / FPS;
    }

    /** Drops the decoded images and sprites (the bitmaps are left to the garbage collector). */
    public void clear() {
        imageMap.clear();
        spriteList.clear();
    }

    /** One image and its per-frame placement. */
    static final class Sprite {
        final String imageKey;
        final List<Frame> frames = new ArrayList<>();

        Sprite(String imageKey) {
            this.imageKey = imageKey;
        }
    }

    static final class Frame {
        float alpha;
        float x, y, width, height;
        /** a, b, c, d, tx, ty (identity when absent). */
        float a = 1, b = 0, c = 0, d = 1, tx = 0, ty = 0;
    }
}
