package com.brirovio.dd.util;

import android.util.Log;

/**
 * The app's log calls. A null message (an exception without one) is logged as "null" instead of
 * making Log throw.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
