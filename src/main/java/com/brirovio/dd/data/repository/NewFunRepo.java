package com.brirovio.dd.data.repository;

import android.content.SharedPreferences;

/**
 * Local switches of the newer features: the live-start reminder the user can turn off in the
 * notification settings, the once-a-day first-charge reminder in live rooms, and the tag the anchor
 * last went live with (preselected on the next start).
 */
public class NewFunRepo {
    private static final String FILE = "new_fun";
    private static final String KEY_LIVE_REMIND = "live_notification_remind";
    private static final String KEY_FIRST_CHARGE_DAY = "first_charge_remind_day";
    private static final String KEY_ANCHOR_TAG = "anchor_live_tag";

    private final SharedPreferences preferences = Prefs.of(FILE);

    /**
     * On until the user turns it off.
     */
    public boolean liveNotificationRemind() {
        return preferences.getBoolean(KEY_LIVE_REMIND, true);
    }

    public void setLiveNotificationRemind(boolean remind) {
        preferences.edit().putBoolean(KEY_LIVE_REMIND, remind).apply();
    }

    /**
     * True until the reminder has been shown today (per user).
     */
    public boolean firstChargeRemind() {
        String shownDay = preferences.getString(KEY_FIRST_CHARGE_DAY + "_" + Prefs.currentUid(), null);
        return !Prefs.today().equals(shownDay);
    }

    public void showedFirstChargeRemind() {
        preferences.edit().putString(KEY_FIRST_CHARGE_DAY + "_" + Prefs.currentUid(), Prefs.today()).apply();
    }

    public String getAnchorLiveTag() {
        return preferences.getString(KEY_ANCHOR_TAG + "_" + Prefs.currentUid(), "");
    }

    public void setAnchorLiveTag(String tag) {
        preferences.edit().putString(KEY_ANCHOR_TAG + "_" + Prefs.currentUid(), tag == null ? "" : tag).apply();
    }
}
