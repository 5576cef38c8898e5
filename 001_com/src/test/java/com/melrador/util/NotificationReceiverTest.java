/*
 * Starts playback through the React NativeModule, then polls until Robolectric's
 * NotificationManager holds the music notification. It then broadcasts the PLAY_MUSIC intent, with
 * the title as an extra, that a tap on the notification's button would send. NotificationReceiver
 * must call the page's registered pause callback exactly once and broadcast CLOSE_MUSIC.
 */
package com.melrador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.draremex.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melrador.AiHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The music notification's pause button: NotificationReceiver pauses the page's player and tells the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class NotificationReceiverTest {

    @Test
    public void pauseFromTheNotificationReachesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module runs on a ReactApplicationContext built around the test application, which
        // @Config makes an AiHomeApplication.
        NativeModule module = new NativeModule(new ReactApplicationContext(app));
        List<String> page = new ArrayList<>();
        // Records each pause the module reports back to the page.
        module.pauseVideoCallback(args -> page.add("paused"));
        // The "play" state is what leads to the notification the loop below waits for; the empty
        // third argument is passed as is.
        module.changeVideoState("客厅改造", "设计师讲解", "", "play");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification may be posted asynchronously, so the loop waits up to 100 rounds of 20
        // ms and idles the main looper each round so posted work can run.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // the system's part of a tap on the notification's pause button
        app.sendBroadcast(new Intent(NotificationUtils.PLAY_MUSIC).setPackage(app.getPackageName())
                .putExtra(NotificationUtils.TITLE, "客厅改造"));
        // The receiver runs on the main looper, so the looper is idled before the callback is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.size());
        // The receiver's own broadcast is found in Robolectric's record of intents the application
        // sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> NotificationReceiver.CLOSE_MUSIC.equals(i.getAction())));
    }
}
