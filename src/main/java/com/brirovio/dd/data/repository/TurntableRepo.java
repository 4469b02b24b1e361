package com.brirovio.dd.data.repository;

/**
 * Whether the turntable-open event was already tracked today for an anchor, so it is tracked once
 * a day per room.
 */
public class TurntableRepo {
    private static final String FILE = "turntable";
    private static final String KEY_EVENT = "firebase_event";

    private static String key(Long uid) {
        return KEY_EVENT + "_" + Prefs.currentUid() + "_" + (uid == null ? 0L : uid);
    }

    public boolean getFirebaseEvent(Long uid) {
        return Prefs.today().equals(Prefs.of(FILE).getString(key(uid), null));
    }

    public void recordFirebaseEvent(Long uid) {
        Prefs.of(FILE).edit().putString(key(uid), Prefs.today()).apply();
    }
}
