/*
 * Posts one local notification in three steps. On API 26 and later it first registers a channel
 * built from a ChannelConfig. It then gives a fresh NotificationCompat.Builder to the caller's
 * builder callback and, if one is supplied, gives the built Notification to a second callback.
 * Finally it posts the result through NotificationManagerCompat. Instances come only from create.
 */
package com.melrador.imcore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 通知：按渠道配置建通知，交调用方填写后发出
 */
public class NotificationUtils {
    private final Context context;

    private NotificationUtils(Context context) {
        this.context = context;
    }

    public static NotificationUtils create(Context context) {
        return new NotificationUtils(context);
    }

    /**
     * Reports whether the user has blocked all notifications for the app. Use it before notify,
     * because posting while blocked shows nothing.
     */
    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * builder 填写通知内容；notification 在发出前拿到建好的通知
     */
    public void notify(int id, ChannelConfig channelConfig, Func1<Void, NotificationCompat.Builder> builder, Func1<Void, Notification> notification) {
        // Channels exist only from API 26. On older devices this block is skipped and only the
        // builder's own settings apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelConfig.id, channelConfig.name, channelConfig.importance);
            channel.setLockscreenVisibility(channelConfig.lockscreenVisibility);
            channel.setShowBadge(channelConfig.showBadge);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder compat = new NotificationCompat.Builder(context, channelConfig.id);
        // builder must not be null because it is called without a check, and whatever it returns
        // is ignored.
        builder.call(compat);
        Notification built = compat.build();
        if (notification != null) {
            notification.call(built);
        }
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        NotificationManagerCompat.from(context).notify(id, built);
    }

    public static class ChannelConfig {
        private final String id;
        private final String name;
        private final int importance;
        /**
         * If nothing is set, the channel hides notification content on a secure lock screen and
         * badges stay off because showBadge defaults to false.
         */
        private int lockscreenVisibility = Notification.VISIBILITY_PRIVATE;
        private boolean showBadge;

        public ChannelConfig(String id, String name, int importance) {
            this.id = id;
            this.name = name;
            this.importance = importance;
        }

        public void setLockscreenVisibility(int lockscreenVisibility) {
            this.lockscreenVisibility = lockscreenVisibility;
        }

        public void setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
        }
    }

    public interface Func1<R, T> {
        R call(T t);
    }
}
