/*
 * Reads the width and height in pixels from the display metrics of the given context's resources;
 * the context must not be null.
 */
package com.brirovio.dd.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size in pixels (the app's display metrics). */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Both getters read the same metrics object.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
