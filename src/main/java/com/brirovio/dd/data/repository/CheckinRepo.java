package com.brirovio.dd.data.repository;

import android.content.SharedPreferences;

/**
 * Per-user, per-day flags of the check-in entries on the home page: whether the task center was
 * checked in today and whether the check-in pages were already opened by themselves today.
 */
public class CheckinRepo {
    private static final String FILE = "checkin";
    private static final String KEY_TASK_CENTER_CHECKIN = "task_center_checkin_day";
    private static final String KEY_TASK_CENTER_DIALOG = "task_center_checkin_dialog_day";
    private static final String KEY_CHECKIN_DIALOG = "checkin_dialog_day";

    private final SharedPreferences preferences = Prefs.of(FILE);

    private String key(String name) {
        return name + "_" + Prefs.currentUid();
    }

    private boolean isToday(String name) {
        return Prefs.today().equals(preferences.getString(key(name), null));
    }

    private void markToday(String name) {
        preferences.edit().putString(key(name), Prefs.today()).apply();
    }

    public void setTaskCenterCheckinTime() {
        markToday(KEY_TASK_CENTER_CHECKIN);
    }

    public boolean isTaskCenterCheckinedToday() {
        return isToday(KEY_TASK_CENTER_CHECKIN);
    }

    public boolean shouldShowTaskCenterCheckinDialog() {
        return !isToday(KEY_TASK_CENTER_DIALOG);
    }

    public void setHaveShowTaskCenterCheckinDialog() {
        markToday(KEY_TASK_CENTER_DIALOG);
    }

    public boolean shouldShowCheckinDialog() {
        return !isToday(KEY_CHECKIN_DIALOG);
    }

    public void setHaveShowCheckinDialog() {
        markToday(KEY_CHECKIN_DIALOG);
    }
}
