// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGADrawable), not served: draws one frame of an
// SVGAVideoEntity (each sprite's bitmap at its layout box, transform and alpha), fitted into the bounds by the
// scale type of the SVGAImageView that shows it.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private boolean cleared = true;
    private int currentFrame = 0;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF dst = new RectF();

    /**
     * Only the movie is taken; the library's drawable can also take a dynamic entity that replaces
     * images or text.
     */
    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public boolean getCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        if (this.cleared == cleared) {
            return;
        }
        this.cleared = cleared;
        invalidateSelf();
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        if (this.currentFrame == currentFrame) {
            return;
        }
        this.currentFrame = currentFrame;
        invalidateSelf();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Playback stopped (the library stops audio here; nothing to stop). */
    public void stop() {
    }

    /**
     * Empty here, as is resume below, where the library pauses and resumes the movie's sound.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** Frees the movie's bitmaps. */
    public void clear() {
        videoItem.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        double vw = videoItem.getVideoSize().width;
        double vh = videoItem.getVideoSize().height;
        if (vw <= 0 || vh <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        float sx = (float) (bounds.width() / vw);
        float sy = (float) (bounds.height() / vh);
        float dx = bounds.left;
        float dy = bounds.top;
        switch (scaleType) {
            case FIT_XY:
                break;
            case CENTER_CROP: {
                float s = Math.max(sx, sy);
                dx += (float) ((bounds.width() - vw * s) / 2);
                dy += (float) ((bounds.height() - vh * s) / 2);
                sx = sy = s;
                break;
            }
            case CENTER: {
                dx += (float) ((bounds.width() - vw) / 2);
                dy += (float) ((bounds.height() - vh) / 2);
                sx = sy = 1;
                break;
            }
            case FIT_START:
            case FIT_END:
            case FIT_CENTER:
            case CENTER_INSIDE:
            case MATRIX:
            default: {
                float s = Math.min(sx, sy);
                if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                    s = Math.min(s, 1f);
                }
                if (scaleType == ImageView.ScaleType.FIT_END) {
                    dx += (float) (bounds.width() - vw * s);
                    dy += (float) (bounds.height() - vh * s);
                } else if (scaleType != ImageView.ScaleType.FIT_START) {
                    dx += (float) ((bounds.width() - vw * s) / 2);
                    dy += (float) ((bounds.height() - vh * s) / 2);
                }
                sx = sy = s;
                break;
            }
        }
        paint.setAntiAlias(videoItem.getAntiAlias());
        for (SVGAVideoEntity.Sprite sprite : videoItem.spriteList) {
            if (currentFrame < 0 || currentFrame >= sprite.frames.size()) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            if (frame.alpha <= 0 || frame.width <= 0 || frame.height <= 0) {
                continue;
            }
            // Sprites are drawn only from bitmaps: a sprite with no image (a vector shape in the
            // library) or a .matte sprite is skipped here, where the library draws shapes and uses
            // mattes as masks for other sprites.
            Bitmap bitmap = videoItem.imageMap.get(sprite.imageKey);
            if (bitmap == null && sprite.imageKey.endsWith(".matte")) {
                continue;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(sx, sy);
            values[0] = frame.a;
            values[1] = frame.c;
            values[2] = frame.tx;
            values[3] = frame.b;
            values[4] = frame.d;
            values[5] = frame.ty;
            values[6] = 0;
            values[7] = 0;
            values[8] = 1;
            matrix.setValues(values);
            canvas.concat(matrix);
            dst.set(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height);
            paint.setAlpha((int) (Math.min(1f, frame.alpha) * 255));
            canvas.drawBitmap(bitmap, null, dst, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
