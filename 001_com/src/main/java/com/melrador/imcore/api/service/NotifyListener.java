/*
 * Turns incoming chat messages into system notifications and launcher badge updates. onEvent is
 * the entry point. It stops if notifications are disabled for the app or the static do-not-disturb
 * flag is false, picks a rotating notification id, skips kick messages and reads the unread total
 * from the database. It then gives NotificationUtils a channel config and two callbacks: one fills
 * the builder with the title, text, icons and a click broadcast, and the other passes the finished
 * notification to BadgeUtil with the same id and count. The constructor registers the receiver
 * that catches those click broadcasts.
 */
package com.melrador.imcore.api.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.NotificationUtils;
import com.melrador.imcore.badge.BadgeUtil;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.impacket.packets.AppMsgType;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.MsgType;
import com.melrador.rn.imcore.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NotifyListener implements IMCallBack<ChatBody> {
    /**
     * The click PendingIntent and the receiver's filter both use this action, so they must match
     * for clicks to arrive.
     */
    public static final String NOTIFY_CLICK_PENDING_INTENT = "action_im_notify_pending_intent";
    /**
     * Fixed request code, so every notification gets the same broadcast PendingIntent rather than
     * one per message.
     */
    public static final int NOTIFY_PENDING_INTENT_REQUEST = 9081;

    private final String TAG = NotifyListener.class.getSimpleName();

    /**
     * Source of notification ids: it starts at 1 and is incremented before use, so the first id
     * handed out is 2, and it wraps at 99999.
     */
    private AtomicInteger autoIndex = new AtomicInteger(1);

    /**
     * Used as both the channel id and the channel name.
     */
    private static final String GROUP_KEY = "group_im";

    private NotificationUtils notificationUtils;

    private Context mContext;

    public NotifyListener(Context context) {
        notificationUtils = NotificationUtils.create(context);
        this.mContext = context;

        // Unregistering first keeps the receiver from being registered twice. The exception thrown
        // when nothing was registered is swallowed, and finally always registers. This works
        // because field initializers, including mBroadcastReceiver below, run before the
        // constructor body.
        try {
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (final Exception ignore) {
            // ignore when unregister a non-registered receiver
        } finally {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(NOTIFY_CLICK_PENDING_INTENT));
        }
    }

    // 用于控制是否接收消息---->>> 消息免打扰
    private static volatile boolean needNotification = true;

    /**
     * Only logs the click and opens nothing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(NOTIFY_CLICK_PENDING_INTENT)) {
                Log.d(TAG, ">>> NOTIFY_PENDING_INTENT_REQUEST <<<");
            }
        }
    };

    @Override
    public void onEvent(final ChatBody chatBody) {
        if (!notificationUtils.areNotificationsEnabled()) {
            return;
        }

        if (!isNeedNotification()) {
            return;
        }

        // Trace: at 99999 the counter resets to 1, but this call still uses 99999. The next call
        // reads 1 and increments it to 2. In every other case the incremented value is used.
        int idx = autoIndex.get();
        if (idx >= 99999) {
            autoIndex.set(1);
        } else {
            idx = autoIndex.incrementAndGet();
        }
        final int notifyId = idx;
        // The id is taken before this check, so a kick message still advances the counter.
        final Integer type = chatBody.getMsgType();
        if(MsgType.KICK_OTHER.getTypeId().equals(type)) {
            return;
        }
        // Total unread across the database, used both as the notification number and as the badge
        // count.
        final int count = (int) IMDataBase.queryAllUnRead();

        notificationUtils.notify(idx, getChannelConfig(), new NotificationUtils.Func1<Void, NotificationCompat.Builder>() {
                    @Override
                    public Void call(final NotificationCompat.Builder builder) {
                        // Plain text messages show their content, and other types show their type
                        // name in brackets.
                        String tip = MsgType.Content.getTypeId().equals(type) ? (chatBody.getContent()) : "[" + MsgType.getTypeById(type).getTypeName() + "]";
                        // App pushes show the app message type name instead. A LinkRouter push
                        // with non-empty extras shows a link tag followed by its description
                        // extra.
                        if(MsgType.AppPush.getTypeId().equals(type)){
                            tip = "[" + AppMsgType.getTypeById(chatBody.getAppMsgType()).getTypeName() + "]";
                            if(AppMsgType.LinkRouter.getTypeId().equals(chatBody.getAppMsgType()) &&
                                    chatBody.getExtras() != null && chatBody.getExtras().size() > 0){
                                tip = "[链接]" + chatBody.getExtras().get("description");
                            }
                        }
                        // Tapping fires the fixed click broadcast, and auto-cancel removes the
                        // notification once tapped.
                        builder.setPriority(NotificationCompat.PRIORITY_MIN)
                                .setSmallIcon(R.drawable.app_icon)
                                .setLargeIcon(getBitmap(mContext))
                                .setContentTitle(mContext.getString(R.string.simba_user_name))// 标题
                                .setContentText(tip) // 填写文本内容
                                .setContentIntent(PendingIntent.getBroadcast(mContext, NOTIFY_PENDING_INTENT_REQUEST, new Intent(NOTIFY_CLICK_PENDING_INTENT), PendingIntent.FLAG_UPDATE_CURRENT)) // 设置pendingIntent
                                .setAutoCancel(true) // 点击通知后，通知自动消失
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setGroupSummary(true).setNumber(count)
                                .setDefaults(Notification.DEFAULT_ALL).build();
                        return null;
                    }
                },
                new NotificationUtils.Func1<Void, Notification>() {
                    @Override
                    public Void call(final Notification notification) {
                        // Receives the built notification. notifyId exists because idx is
                        // reassigned above and so cannot be captured by this anonymous class.
                        BadgeUtil.sendBadgeNotification(notification, notifyId, mContext, 1, count);
                        return null;
                    }
                });
    }

    /**
     * Builds a fresh config on each call: high importance, hidden on the lock screen from API 21,
     * with badges enabled.
     */
    private NotificationUtils.ChannelConfig getChannelConfig() {
        NotificationUtils.ChannelConfig channelConfig = new NotificationUtils
                .ChannelConfig(GROUP_KEY,
                GROUP_KEY,
                NotificationManager.IMPORTANCE_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            channelConfig.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        }
        channelConfig.setShowBadge(true);
        return channelConfig;
    }

    /**
     * Rasterises a drawable resource. From API 21 it draws the drawable into an ARGB_8888 bitmap
     * at its intrinsic size, or returns null if the drawable loads as null. Earlier versions
     * decode the resource directly.
     */
    private Bitmap getBitmap(final Context context, @DrawableRes int resourceId) {
        Bitmap result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(resourceId);
            if (drawable != null) {
                result = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } else {
            result = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return result;
    }

    /**
     * Returns the app icon as a bitmap for the large icon. From API 26, a BitmapDrawable is used
     * as it is, and an adaptive icon is flattened by drawing its background under its foreground
     * at the layer's intrinsic size. Any other drawable type yields null. Below API 26 the icon is
     * cast to BitmapDrawable.
     */
    private synchronized Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        Drawable d = pm.getApplicationIcon(appInfo);
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (d instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) d).getBitmap();
            } else if (d instanceof AdaptiveIconDrawable) {
                Drawable backgroundDr = ((AdaptiveIconDrawable) d).getBackground();
                Drawable foregroundDr = ((AdaptiveIconDrawable) d).getForeground();
                Drawable[] drr = new Drawable[2];
                drr[0] = backgroundDr;
                drr[1] = foregroundDr;
                LayerDrawable layerDrawable = new LayerDrawable(drr);
                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            }
        } else {
            BitmapDrawable bd = (BitmapDrawable) d;
            bitmap = bd.getBitmap();
        }
        return bitmap;
    }

    /**
     * Reads the static, volatile do-not-disturb flag shared by all instances. onEvent stops when
     * it is false.
     */
    public static boolean isNeedNotification() {
        return needNotification;
    }

    /**
     * The change applies from the next onEvent, and volatile makes it visible across threads.
     */
    public static void setNeedNotification(boolean need) {
        needNotification = need;
    }
}
