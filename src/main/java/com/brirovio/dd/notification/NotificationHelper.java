/*
 * Collects what a notification shows in a Builder, then show makes sure the default channel
 * exists, turns the Builder's title, text, tap intent and id into a compat notification and posts
 * it under that id. cancel removes it by that same id. Because show creates the channel itself,
 * callers need not call createChannel first, though FirebaseHelper.init does so up front.
 */
package com.brirovio.dd.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Posts and cancels the app's notifications on its one default channel. Build a notification with
 * Builder and post it with show(builder).
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "default";
    private static final String CHANNEL_NAME = "Notifications";

    private NotificationHelper() {
    }

    /** Creates the default channel (API 26+); safe to call more than once. */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Looks the channel up first, so repeated calls leave an existing channel as it is; a
            // null manager is skipped rather than failing.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public static void show(Builder builder) {
        Context context = builder.context;
        // Done before every post, since on API 26+ a notification aimed at a channel that does not
        // exist is not shown.
        createChannel(context);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon(context))
                .setContentTitle(builder.title)
                .setContentText(builder.content)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // With no intent set, the notification has no tap action.
        if (builder.contentIntent != null) {
            notification.setContentIntent(builder.contentIntent);
        }
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        NotificationManagerCompat.from(context).notify(builder.notificationId, notification.build());
    }

    /** The app icon, or a system one when the app has none. */
    private static int smallIcon(Context context) {
        // ApplicationInfo.icon is 0 when the app declares no icon, and a notification needs a
        // small icon, hence the system fallback.
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }

    public static void cancel(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /** What one notification shows, and its id (the same id replaces or cancels it). */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private PendingIntent contentIntent;
        /**
         * Stays 0 when never set, so notifications built without an id all share id 0 and replace
         * one another.
         */
        private int notificationId;

        public Builder(Context context) {
            // Keeps the application context, so a Builder held past its screen does not keep that
            // activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }
    }
}
