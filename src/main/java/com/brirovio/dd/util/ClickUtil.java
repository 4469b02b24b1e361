package com.brirovio.dd.util;

import android.os.SystemClock;
import android.view.View;

/** Guards against double taps: a second click on the same view within 500 ms counts as fast. */
public final class ClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static int lastViewId = View.NO_ID;
    private static View lastView;
    private static long lastClickTime;

    private ClickUtil() {
    }

    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean same = view == lastView || (view != null && view.getId() != View.NO_ID && view.getId() == lastViewId);
        boolean fast = same && now - lastClickTime < MIN_INTERVAL_MS;
        lastView = view;
        lastViewId = view == null ? View.NO_ID : view.getId();
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
