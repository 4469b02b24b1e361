package com.brirovio.dd.util;

import android.content.pm.ApplicationInfo;

import com.brirovio.dd.MainApplication;

/** Whether screens may be captured (screenshots, recording): only in debuggable builds. */
public final class ScreenCaptureUtil {
    private ScreenCaptureUtil() {
    }

    public static boolean isCaptureAllowed() {
        MainApplication app = MainApplication.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
