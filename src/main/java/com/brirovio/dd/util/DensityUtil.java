package com.brirovio.dd.util;

import android.content.res.Resources;

import com.brirovio.dd.MainApplication;

/**
 * dp to pixels, rounded to the nearest pixel. Uses the app's display metrics (which carry the
 * screen adaptation) once the application exists, the system's before.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(int dp) {
        MainApplication app = MainApplication.getInstance();
        Resources resources = app != null ? app.getResources() : Resources.getSystem();
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
