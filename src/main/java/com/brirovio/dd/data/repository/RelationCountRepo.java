package com.brirovio.dd.data.repository;

/**
 * The visitor count last shown on the profile tab (per user), so a new visit can be flagged.
 */
public class RelationCountRepo {
    private static final String FILE = "relation_count";
    private static final String KEY_VISITOR = "visitor_count";

    public long getVisitorCount() {
        return Prefs.of(FILE).getLong(KEY_VISITOR + "_" + Prefs.currentUid(), 0L);
    }

    public void setVisitorCount(long count) {
        Prefs.of(FILE).edit().putLong(KEY_VISITOR + "_" + Prefs.currentUid(), count).apply();
    }
}
