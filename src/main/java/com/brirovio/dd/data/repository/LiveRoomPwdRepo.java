package com.brirovio.dd.data.repository;

/**
 * The last passphrase the anchor set on a room, offered again the next time a passphrase room is
 * chosen.
 */
public class LiveRoomPwdRepo {
    private static final String FILE = "live_room_pwd";
    private static final String KEY_PWD = "pwd";

    public String getPwd() {
        return Prefs.of(FILE).getString(KEY_PWD + "_" + Prefs.currentUid(), "");
    }

    public void savePwd(String pwd) {
        Prefs.of(FILE).edit().putString(KEY_PWD + "_" + Prefs.currentUid(), pwd == null ? "" : pwd).apply();
    }
}
