/*
 * Blurs an image by first drawing it into a bitmap shrunk by the sampling factor, then running
 * horizontal and vertical running-sum passes over its pixel array. Equality, hash and disk cache
 * key all depend on radius and sampling, so Glide caches each setting separately.
 */
package com.brirovio.dd.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation for blurred backgrounds: the image is scaled down by sampling, then blurred
 * with radius pixels (three box-blur passes, close to a gaussian).
 */
class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.brirovio.dd.loader.BlurTransformation";

    private final int radius;
    private final int sampling;

    BlurTransformation(int radius, int sampling) {
        // Both settings are floored at 1, so a sampling of 0 means no shrinking instead of a
        // division by zero.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division rounds down, and the floor of 1 keeps tiny images valid: 250 px with
        // sampling 4 gives 62, while 3 px gives 1 rather than 0.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size draw fill the small bitmap, and the
        // filter flag smooths that shrink.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Radius 10 gives box radius 3, and radius 2 still gives 1.
        int boxRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, boxRadius, true);
            boxBlur(pixels, width, height, boxRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One horizontal or vertical running-sum box blur pass over ARGB pixels, edges clamped. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] out = new int[length];
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // Long sums of window pixels are seeded around position 0, where clamping repeats the
            // edge pixel.
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = pixels[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // After writing each average, the window slides by adding the pixel entering at i
                // + r + 1 and dropping the one leaving at i - r, so each pixel costs the same
                // whatever r is.
                out[i] = (int) ((a / window) << 24 | (red / window) << 16 | (g / window) << 8 | (b / window));
                int add = pixels[index(line, clamp(i + r + 1, length), width, horizontal)];
                int sub = pixels[index(line, clamp(i - r, length), width, horizontal)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
            // Copying back only after the line ends keeps the sliding sums reading unblurred
            // pixels.
            for (int i = 0; i < length; i++) {
                pixels[index(line, i, width, horizontal)] = out[i];
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Horizontal lines are rows, and vertical lines are columns, where i steps one row per
        // move.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
