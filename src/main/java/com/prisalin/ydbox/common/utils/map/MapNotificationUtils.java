/*
 * Builds the notification that background location shows, first creating a notification channel on
 * API 26 and later. The manager and the channel-created flag are cached per instance, so a new
 * instance repeats the channel creation.
 */
package com.prisalin.ydbox.common.utils.map;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.prisalin.ydbox.R;

/**
 * Description:后台定位通知
 */
public class MapNotificationUtils {
    /**
     * Per instance only; since callers may build a new instance on each start,
     * createNotificationChannel can run repeatedly, which Android treats as an update of the
     * existing channel.
     */
    boolean isCreateChannel = false;
    private NotificationManager notificationManager = null;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    @SuppressLint({"NewApi", "LongLogTag"})
    public Notification buildNotification(Context context) {
        String CHANNEL_ONE_ID = null;
        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 26) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The channel id is the package name, so every call on any instance uses the same
            // channel.
            CHANNEL_ONE_ID = context.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            // The application context is used for the builder, while the system service lookup
            // above uses the given context.
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ONE_ID);
        } else {
            // Below API 26 the builder takes no channel id.
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("韵达空间")
                .setContentText("正在为您定位")
                .setWhen(System.currentTimeMillis());
        notification = builder.build();
        return notification;
    }
}
