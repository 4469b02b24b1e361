package com.brirovio.dd.data.model.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities through ActivityLifecycleCallbacks (register once from the
 * Application): the running ones from oldest to newest, and how many are started, which tells
 * whether the app is in the foreground. Safe to read from any thread (IM callbacks ask for the
 * top activity).
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> running = new ArrayList<>();
    private int startedCount;
    private Application registeredTo;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /** Follows the activities of this application (a new one, a new process, starts with none). */
    public synchronized void register(Application application) {
        if (registeredTo != application) {
            registeredTo = application;
            running.clear();
            startedCount = 0;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The newest running activity, or null when none is. */
    @Nullable
    public synchronized Activity getTop() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }

    /** Whether an activity of this class (by its full name) is running. */
    public synchronized boolean isRunning(String className) {
        for (Activity activity : running) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the running activities, oldest first. */
    public synchronized List<Activity> getRunningActivity() {
        return new ArrayList<>(running);
    }

    public synchronized int getRunningActivitySize() {
        return running.size();
    }

    /** True while at least one activity is started (visible). */
    public synchronized boolean appForeground() {
        return startedCount > 0;
    }

    /** Finishes every running activity, newest first. */
    public void finishAll() {
        List<Activity> activities = getRunningActivity();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        running.remove(activity);
        running.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(@NonNull Activity activity) {
        // The resumed activity is the top one, also when it comes back over a finished one.
        if (running.remove(activity)) {
            running.add(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(@NonNull Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(@NonNull Activity activity) {
        running.remove(activity);
    }
}
