package com.brirovio.dd.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovio.dd.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The preference files the small local repositories keep their flags in, and the local calendar
 * day those once-a-day flags compare against.
 */
final class Prefs {
    private Prefs() {
    }

    static SharedPreferences of(String name) {
        return MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Today as yyyy-MM-dd in the device's time zone, so a flag stored "today" expires at local
     * midnight.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The uid of the signed-in user, or 0 without one; per-user flags are keyed with it.
     */
    static long currentUid() {
        com.brirovio.dd.data.model.User user =
                com.brirovio.dd.data.model.manager.UserManager.getInstance().getUser();
        return user == null ? 0L : user.getUid();
    }
}
