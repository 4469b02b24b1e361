package com.brirovio.dd.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs the app's small tasks. The main thread takes runOnUi/postDelayed and every
 * LifecycleAwareTask given to execute (queued: those are bound to a screen and touch its views);
 * any other task given to execute runs in order on one worker thread. remove cancels a task that has not started yet.
 */
public final class TaskRunner {
    private static volatile TaskRunner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workerHandler;

    private TaskRunner() {
        HandlerThread worker = new HandlerThread("TaskRunner");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task instanceof LifecycleAwareTask) {
            mainHandler.post(task);
        } else {
            workerHandler.post(task);
        }
    }

    /** Runs now when called on the main thread, otherwise posts to it. */
    public void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        if (task != null) {
            mainHandler.removeCallbacks(task);
            workerHandler.removeCallbacks(task);
        }
    }
}
