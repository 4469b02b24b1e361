package com.brirovio.dd.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** An LRU cache of bitmaps by key, bounded by the bitmaps' bytes. */
public class BitmapLru extends LruCache<String, Bitmap> {
    public BitmapLru(int maxBytes) {
        super(Math.max(1, maxBytes));
    }

    /** An eighth of the app's memory class, the usual share for an image cache. */
    public static int getCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null ? am.getMemoryClass() : 64;
        return memoryClassMb * 1024 * 1024 / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
