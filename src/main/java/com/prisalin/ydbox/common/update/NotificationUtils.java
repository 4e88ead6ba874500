/*
 * Builds the notification for an app update download: callers chain setContent, setFlags and
 * setOnlyAlertOnce, then call getNotification with a title, text and icon, and post the result
 * themselves under NOTIFICATION_ID. getManager fetches the system NotificationManager once. On
 * Android O and later it also creates the low-importance channel the builder targets, so
 * getNotification calls it first. clearNotification cancels that same id. The chained settings
 * stay on the instance and apply to every later notification it builds.
 */
package com.prisalin.ydbox.common.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Builds the download progress notification (id 1, on its own low-importance channel) from chained
 * settings.
 */
public class NotificationUtils extends ContextWrapper {

    /** The id the update download notification is posted under. */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "app_update";
    private static final String CHANNEL_NAME = "应用更新";

    private NotificationManager manager;
    private RemoteViews content;
    private int flags;
    private boolean onlyAlertOnce;

    public NotificationUtils(Context base) {
        super(base);
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a notification on a channel that was never created is not shown,
                // so the channel is created here before any build uses it.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            }
        }
        return manager;
    }

    public NotificationUtils setContent(RemoteViews content) {
        this.content = content;
        return this;
    }

    public NotificationUtils setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public NotificationUtils setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public Notification getNotification(String title, String content, int icon) {
        // Called only to make sure the channel exists; the returned manager is not needed here.
        getManager();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setAutoCancel(true);
        if (this.content != null) {
            builder.setCustomContentView(this.content);
        }
        Notification notification = builder.build();
        // OR-ed in after build so flags given through setFlags add to the ones the builder already
        // set, such as auto-cancel, instead of replacing them.
        notification.flags |= flags;
        return notification;
    }

    public void clearNotification() {
        getManager().cancel(NOTIFICATION_ID);
    }
}
