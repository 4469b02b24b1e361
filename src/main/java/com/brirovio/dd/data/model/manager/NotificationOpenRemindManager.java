package com.brirovio.dd.data.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.dd.MainApplication;

/**
 * Limits how often the user is asked to turn on system notifications: on the main screen at most
 * once every {@link #MAIN_REMIND_INTERVAL} ms, in a live room at most once every
 * {@link #LIVE_REMIND_INTERVAL} ms. The time of the last reminder is kept in SharedPreferences.
 */
public class NotificationOpenRemindManager {
    private static final String PREFS = "notification_open_remind";
    private static final String KEY_MAIN = "main_remind_time";
    private static final String KEY_LIVE = "live_remind_time";
    static final long MAIN_REMIND_INTERVAL = 3L * 24 * 60 * 60 * 1000;
    static final long LIVE_REMIND_INTERVAL = 24L * 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public NotificationOpenRemindManager() {
        prefs = MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean mainRemindEnabled() {
        return enabled(KEY_MAIN, MAIN_REMIND_INTERVAL);
    }

    public void recordMainRemind() {
        record(KEY_MAIN);
    }

    public boolean liveRemindEnabled() {
        return enabled(KEY_LIVE, LIVE_REMIND_INTERVAL);
    }

    public void recordLiveRemind() {
        record(KEY_LIVE);
    }

    private boolean enabled(String key, long interval) {
        long last = prefs.getLong(key, 0L);
        return System.currentTimeMillis() - last >= interval;
    }

    private void record(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
