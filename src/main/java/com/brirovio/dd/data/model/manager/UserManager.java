package com.brirovio.dd.data.model.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.core.im.ImManager;
import com.brirovio.dd.data.model.User;
import com.google.gson.Gson;

/**
 * Holds the signed-in user and its session token. The user is written to SharedPreferences on
 * every change, so a restart finds it again (restore() on start, or on first use).
 */
public class UserManager {
    private static final String PREFS = "user_manager";
    private static final String KEY_USER = "user";

    private static volatile UserManager instance;

    private final Gson gson = new Gson();
    private User user;
    /** The application whose preferences the user was read from (a new one reads them again). */
    private Context restoredFor;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored user; runs once (MainApplication.onCreate, or the first getUser()).
     */
    public synchronized void restore(Context context) {
        restoredFor = context.getApplicationContext() == null ? context : context.getApplicationContext();
        String json = prefs(context).getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            user = null;
            return;
        }
        try {
            user = gson.fromJson(json, User.class);
        } catch (RuntimeException e) {
            // A stored user the current model cannot read counts as signed out.
            user = null;
            prefs(context).edit().remove(KEY_USER).apply();
        }
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized User getUser() {
        ensureRestored();
        return user;
    }

    public synchronized boolean isLoggedIn() {
        ensureRestored();
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /** The session token sent with every request, or null when signed out. */
    public synchronized String getToken() {
        ensureRestored();
        return user == null ? null : user.getToken();
    }

    /** Signs a user in: the login reply's user, token included. */
    public synchronized void login(User newUser) {
        restoredFor = MainApplication.getInstance();
        user = newUser;
        save();
    }

    /**
     * Replaces the cached profile. The caller copies the token from the current user.
     */
    public synchronized void updateUser(User newUser) {
        ensureRestored();
        user = newUser;
        save();
    }

    /** Sets the noble tier name ("noble1".."noble8", "" for none) of the signed-in user. */
    public synchronized void updateNoble(String noble) {
        ensureRestored();
        if (user == null) {
            return;
        }
        user.setNobleLevel(noble);
        save();
    }

    /** Forgets the signed-in user (logout, kicked) and closes the IM connection. */
    public synchronized void clear() {
        ImManager.disconnect();
        restoredFor = MainApplication.getInstance();
        user = null;
        Context context = MainApplication.getInstance();
        if (context != null) {
            prefs(context).edit().remove(KEY_USER).commit();
        }
    }

    private void ensureRestored() {
        Context context = MainApplication.getInstance();
        if (context != null && context != restoredFor) {
            restore(context);
        }
    }

    private void save() {
        Context context = MainApplication.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, gson.toJson(user));
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
