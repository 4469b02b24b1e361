/*
 * Stand-in for the Facebook and Google sign-in SDKs (not here): hands the login screen the
 * account of that platform as a sign-in would, without any UI. The account id is
 * "<platform>-<id>", where id is the system property stub.signin.<platform>.id when set (tests
 * pick a seeded account, e.g. stub.signin.google.id=stub-0001), else one made once per install and
 * kept in SharedPreferences. The app then signs that account in on the API server.
 */
package com.brirovio.stub.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class ThirdPartySignIn {
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";

    /** The platform's answer. */
    public static final class Account {
        public final String platform;
        public final String openId;
        public final String name;
        public final String avatar;

        Account(String platform, String openId, String name, String avatar) {
            this.platform = platform;
            this.openId = openId;
            this.name = name;
            this.avatar = avatar;
        }
    }

    public interface Callback {
        void onSignedIn(Account account);

        void onCancelled(String reason);
    }

    private ThirdPartySignIn() {
    }

    /** Signs in with the platform; the callback runs on the main thread. */
    public static void signIn(Context context, String platform, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!FACEBOOK.equals(platform) && !GOOGLE.equals(platform)) {
            main.post(() -> callback.onCancelled("unsupported platform " + platform));
            return;
        }
        String id = System.getProperty("stub.signin." + platform + ".id");
        if (id == null || id.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("stub_signin", Context.MODE_PRIVATE);
            id = prefs.getString(platform, null);
            if (id == null) {
                id = UUID.randomUUID().toString().substring(0, 8);
                prefs.edit().putString(platform, id).apply();
            }
        }
        String name = (FACEBOOK.equals(platform) ? "Facebook " : "Google ") + id;
        Account account = new Account(platform, platform + "-" + id, name, "");
        main.post(() -> callback.onSignedIn(account));
    }
}
