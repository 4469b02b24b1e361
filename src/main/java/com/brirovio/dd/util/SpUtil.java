/*
 * Writes one value into the app_sp file through a fresh editor and commits it asynchronously; a
 * null value deletes the key instead, and values of unlisted types are saved as their string form.
 */
package com.brirovio.dd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The app's default key/value store (one SharedPreferences file). put stores by the value's own
 * type.
 */
public final class SpUtil {
    public static final String FILE_NAME = "app_sp";

    private SpUtil() {
    }

    /**
     * Goes through the application context, so any Context, including an Activity, reaches the
     * same file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Removing the key makes later reads fall back to the reader's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // For example, a Double 1.5 is stored as the String "1.5" and must be read back with
            // getString.
            editor.putString(key, value.toString());
        }
        // apply returns at once and writes in the background, so no result reports a failed write.
        editor.apply();
    }
}
