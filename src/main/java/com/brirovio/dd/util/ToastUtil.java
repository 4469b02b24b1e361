package com.brirovio.dd.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.brirovio.dd.MainApplication;

/**
 * App-wide toasts on the application context. A new toast replaces the one still showing; calls
 * from other threads are moved to the main thread; empty texts show nothing.
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        show(MainApplication.getInstance().getString(resId));
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text, duration));
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(MainApplication.getInstance(), text, duration);
        current.show();
    }
}
