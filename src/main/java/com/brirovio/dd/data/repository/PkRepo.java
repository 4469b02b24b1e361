package com.brirovio.dd.data.repository;

/**
 * When the current PK round started (0 = none running), kept across a restart of the live screen.
 */
public class PkRepo {
    private static final String FILE = "pk";
    private static final String KEY_START = "start_pk_time";

    public void recordStartPkTime() {
        Prefs.of(FILE).edit().putLong(KEY_START, System.currentTimeMillis()).apply();
    }

    public void clearStartPkTime() {
        Prefs.of(FILE).edit().remove(KEY_START).apply();
    }

}
