package com.brirovio.dd.data.repository;

/**
 * Whether the user has already dismissed the "new event" tip of the live room (per user).
 */
public class LiveNewEventRepo {
    private static final String FILE = "live_new_event";
    private static final String KEY_TIPS = "new_event_tips";

    public boolean getNewEventTips() {
        return Prefs.of(FILE).getBoolean(KEY_TIPS + "_" + Prefs.currentUid(), false);
    }

    public void recordNewEventTips() {
        Prefs.of(FILE).edit().putBoolean(KEY_TIPS + "_" + Prefs.currentUid(), true).apply();
    }
}
