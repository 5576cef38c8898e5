/*
 * Handles taps on the playback notification's buttons. Each incoming action redraws the
 * notification in the opposite state through NotificationUtils, tells the video side through
 * NativeModule to pause, resume or stop, and re-broadcasts a lowercase playmusic or closemusic
 * action to other listeners. The title, artist and image extras are passed back so the redrawn
 * notification keeps the same content.
 */
package com.melrador.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draremex.NativeModule;

import java.util.Objects;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String PLAY_MUSIC = "playmusic";
    public static final String CLOSE_MUSIC = "closemusic";
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(NotificationUtils.TITLE);
        String artistName = intent.getStringExtra(NotificationUtils.ARTIST_NAME);
        String imageUrl = intent.getStringExtra(NotificationUtils.IMAGE_URL);
        Intent textIntent = new Intent();
        // A null action throws here, and an unknown action matches no case and does nothing. The
        // outgoing actions differ from the three uppercase ones handled, so these broadcasts never
        // re-enter a case.
        switch (Objects.requireNonNull(intent.getAction())) {
            case NotificationUtils.PLAY_MUSIC:
                NotificationUtils.sendNotification("pause",imageUrl,title, artistName);
                NativeModule.pauseVideoCallback();
                textIntent.setAction(CLOSE_MUSIC);
                context.sendBroadcast(textIntent);
                break;
            case NotificationUtils.PAUSE_MUSIC:
                NotificationUtils.sendNotification("play",imageUrl,title, artistName);
                NativeModule.startVideoCallback();
                textIntent.setAction(PLAY_MUSIC);
                context.sendBroadcast(textIntent);
                break;
            case NotificationUtils.CLOSE_MUSIC:
                NotificationUtils.sendNotification("stop",imageUrl,title, artistName);
                NativeModule.stopVideoCallback();
                NativeModule.stopDetailVideoCallback();
                textIntent.setAction(CLOSE_MUSIC);
                context.sendBroadcast(textIntent);
                break;
        }
    }

}
