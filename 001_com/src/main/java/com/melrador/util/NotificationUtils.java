/*
 * Shows and updates a single ongoing playback notification with a cover image, title, artist, a
 * play/pause button and a close button. sendNotification stores the requested state and content in
 * static fields, loads the image on an IO thread and posts it to a main-thread handler. That
 * handler calls sendNotificationMessage, which builds or cancels the notification from those
 * fields. Button taps go out as package-bound broadcasts to NotificationReceiver, which calls
 * sendNotification again with the toggled state, and each state change also broadcasts playmusic
 * or closemusic.
 */
package com.melrador.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.util.thread.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtils {
    /**
     * One id for every state, so each notify replaces the previous notification and stop cancels
     * it.
     */
    private static final int NOTIFY_ID = 0X01;
    /**
     * Message what for a finished image load.
     */
    private static final int BITMAP_FLAG = -1;
    private static final String CHANNEL_ID = "0x1234";
    private static final String CHANNEL_NAME = "状态信息";
    /**
     * Last requested state and content. sendNotificationMessage reads these when an image arrives,
     * so a later call overwrites what an earlier pending load would show.
     */
    private static String mstateType;
    private static String mImageUrl;
    private static String mTitle;
    private static String mArtistName;
    /**
     * Counts sendNotification calls. Each load carries its number so only the newest one is shown.
     */
    private static final AtomicInteger sRequestSeq = new AtomicInteger();

    public static final String PLAY_MUSIC = "PLAY_MUSIC";
    public static final String PAUSE_MUSIC = "PAUSE_MUSIC";
    public static final String CLOSE_MUSIC = "CLOSE_MUSIC";
    public static final String TITLE = "title";
    public static final String ARTIST_NAME = "artistName";
    public static final String IMAGE_URL = "imageUrl";

    /**
     * Delivers loaded images on the main thread. Example: calls numbered 1 and 2 start loads, and
     * load 1 finishes after call 2. Its arg1 of 1 no longer equals the counter's 2, so it is
     * dropped and only load 2 updates the notification.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BITMAP_FLAG && msg.arg1 == sRequestSeq.get()) {
                sendNotificationMessage((Bitmap) msg.obj);
            }
        }
    };

    /**
     * Builds the notification for mstateType. play shows the pause icon and wires the button to
     * PLAY_MUSIC, pause shows the play icon and wires PAUSE_MUSIC, and stop cancels it. Any other
     * state does nothing, and a null state throws in the switch.
     */
    private static void sendNotificationMessage(Bitmap largeBitmap) {
        Context context = AiHomeApplication.getInstance().getApplicationContext();
        NotificationManager  notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. Re-creating an existing channel with the
        // same values has no effect, so repeating it on every update changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            if (notifyManager != null) {
                notifyManager.createNotificationChannel(notificationChannel);
            }
        }
        switch(mstateType){
            case "play":
                //设置通知栏的标题内容等（按钮的广播指明本应用，清单里的 NotificationReceiver 才收得到）
                RemoteViews playremoteViews = new RemoteViews(context.getPackageName(), R.layout.music_view);
                playremoteViews.setImageViewBitmap(R.id.iv_icon,largeBitmap);
                playremoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_system_pause);
                playremoteViews.setTextViewText(R.id.tv_title, mTitle);
                playremoteViews.setTextViewText(R.id.tv_advise_name, mArtistName);

                // The extras ride along so the receiver can redraw with the same content. Both
                // pending intents use request code NOTIFY_ID but differ by action, so they stay
                // separate. FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and
                // FLAG_IMMUTABLE is required from Android 12.
                Intent play = new Intent(PLAY_MUSIC).setPackage(context.getPackageName());
                play.putExtra(TITLE, mTitle);
                play.putExtra(ARTIST_NAME, mArtistName);
                play.putExtra(IMAGE_URL, mImageUrl);

                playremoteViews.setOnClickPendingIntent(R.id.iv_play_pause, PendingIntent.getBroadcast(context,NOTIFY_ID, play,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                Intent close = new Intent(CLOSE_MUSIC).setPackage(context.getPackageName());
                playremoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(context,NOTIFY_ID, close,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setWhen(System.currentTimeMillis())//设置系统提示时间
                        .setSmallIcon(R.drawable.ic_launcher)//设置系统提示图标
                        .setContent(playremoteViews)
                        .setCustomBigContentView(playremoteViews)
                        .setColor(context.getResources().getColor(R.color.orange_1))
                        .setTicker(context.getString(R.string.app_name));
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_NO_CLEAR;//不可滑动清除

                if (notifyManager != null) {
                    notifyManager.notify(NOTIFY_ID, notification);
                }
                // Announces the play state to other listeners.
                Intent textIntent = new Intent();
                textIntent.setAction(NotificationReceiver.PLAY_MUSIC);
                context.sendBroadcast(textIntent);
                break;
            case "pause":
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_view);
                remoteViews.setImageViewBitmap(R.id.iv_icon,largeBitmap);
                remoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.icon_system_play);
                remoteViews.setTextViewText(R.id.tv_title, mTitle);
                remoteViews.setTextViewText(R.id.tv_advise_name, mArtistName);

                // Same layout as play, but the button shows the play icon and fires PAUSE_MUSIC,
                // which the receiver turns back into play.
                Intent pause = new Intent(NotificationUtils.PAUSE_MUSIC).setPackage(context.getPackageName());
                pause.putExtra(TITLE, mTitle);
                pause.putExtra(ARTIST_NAME, mArtistName);
                pause.putExtra(IMAGE_URL, mImageUrl);
                remoteViews.setOnClickPendingIntent(R.id.iv_play_pause,PendingIntent.getBroadcast(context, NOTIFY_ID, pause,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                Intent close1 = new Intent(NotificationUtils.CLOSE_MUSIC).setPackage(context.getPackageName());
                remoteViews.setOnClickPendingIntent(R.id.iv_close,  PendingIntent.getBroadcast(context,NOTIFY_ID,close1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                NotificationCompat.Builder pauseBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setWhen(System.currentTimeMillis())//设置系统提示时间
                        .setSmallIcon(R.drawable.ic_launcher)//设置系统提示图标
                        .setContent(remoteViews)
                        .setCustomBigContentView(remoteViews)
                        .setColor(context.getResources().getColor(R.color.orange_1))
                        .setTicker(context.getString(R.string.app_name));

                Notification notification1 = pauseBuilder.build();
                notification1.flags |= Notification.FLAG_NO_CLEAR;//不可滑动清除

                if (notifyManager != null) {
                    notifyManager.notify(NOTIFY_ID, notification1);
                }
                // The pause state announces closemusic, the same action stop uses.
                Intent textIntent1 = new Intent();
                textIntent1.setAction(NotificationReceiver.CLOSE_MUSIC);
                context.sendBroadcast(textIntent1);
                break;
            // Stop removes the notification, and the loaded bitmap is not used.
            case "stop":
                if (notifyManager != null) {
                    notifyManager.cancel(NOTIFY_ID);
                }
                Intent textIntent2 = new Intent();
                textIntent2.setAction(NotificationReceiver.CLOSE_MUSIC);
                context.sendBroadcast(textIntent2);
                break;
        }
    }

    /**
     * stateType must be play, pause or stop. This returns at once, and the notification changes
     * only after the image load finishes. Picasso's get blocks and is not allowed on the main
     * thread, hence the IO executor.
     */
    public static void sendNotification(String stateType,String imageUrl,String title, String artistName) {
        mstateType = stateType;
        mImageUrl = imageUrl;
        mTitle = title;
        mArtistName = artistName;
        final int seq = sRequestSeq.incrementAndGet();
        Context context = AiHomeApplication.getInstance().getApplicationContext();
        ThreadUtil.getIO().execute(() -> {
            try {
                Bitmap bitmap = Picasso.with(context).load(imageUrl).get();
                mHandler.obtainMessage(BITMAP_FLAG, seq, 0, bitmap).sendToTarget();
            } catch (Exception e) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                mHandler.obtainMessage(BITMAP_FLAG, seq, 0, bitmap).sendToTarget();
            }
        });
    }


}
