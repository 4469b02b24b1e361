package com.brirovio.dd.service.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.notification.NotificationHelper;
import com.brirovio.dd.util.LogUtil;

import java.util.UUID;

/**
 * Push setup. The push service is not part of this build: init prepares the notification channel
 * that pushes would use, and refreshToken keeps a device push token made on the device (kept across
 * runs until refreshed again).
 */
public final class FirebaseHelper {
    private static final String TAG = "FirebaseHelper";
    private static final String PREFS = "push";
    private static final String KEY_TOKEN = "token";

    private FirebaseHelper() {
    }

    public static void init() {
        NotificationHelper.createChannel(MainApplication.getInstance());
    }

    /** Makes a new push token and keeps it; returns it. */
    public static String refreshToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        prefs().edit().putString(KEY_TOKEN, token).apply();
        LogUtil.d(TAG, "push token refreshed");
        return token;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
