// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), not served: crash
// reporting is a host not rebuilt here. Recorded exceptions go to the log and stay readable in memory (the
// latest 100); the user id is kept. Nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_KEPT = 100;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final LinkedList<Throwable> recorded = new LinkedList<>();
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    private FirebaseCrashlytics() {
    }

    /** A non-fatal exception for the report. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, "non-fatal exception recorded", throwable);
        synchronized (recorded) {
            recorded.add(throwable);
            if (recorded.size() > MAX_KEPT) {
                recorded.removeFirst();
            }
        }
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
    }

    public String getUserId() {
        return userId;
    }

    /** The exceptions recorded so far (oldest first). */
    public List<Throwable> getRecordedExceptions() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }
}
