package com.brirovio.dd.data.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.dd.MainApplication;

import java.util.Map;

/**
 * Remembers the lives the current user was banned from (per user id and live id), with the time of
 * the ban, in SharedPreferences. A record expires after {@link #EXPIRE_TIME} ms; deleteExpire,
 * run at app start, drops the expired ones.
 */
public class LiveForbidRecordManager {
    private static final String PREFS = "live_forbid_record";
    static final long EXPIRE_TIME = 24L * 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public LiveForbidRecordManager() {
        prefs = MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(long uid, long liveId) {
        prefs.edit().putLong(key(uid, liveId), System.currentTimeMillis()).apply();
    }

    public void deleteExpire() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof Long) || now - (Long) value >= EXPIRE_TIME) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static String key(long uid, long liveId) {
        return uid + "_" + liveId;
    }
}
