/*
 * Links the app's IM layer to a locally run IM server, has the server push a live notice to a
 * logged-in user, and waits for the activity that notice starts. The IM native modules are created
 * as a React Native instance would create them, which adds observers to MsgServiceObserver's
 * shared list. The test copies that list first and trims it back afterwards, so the observers
 * added here do not outlive the test. liveNoticeOpensTips logs in through imLogin, pushes the
 * alert, and polls for the next started activity. It then builds LiveRoomTipsActivity from that
 * intent to check the text shown.
 */
package com.melrador.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.melrador.AiHomeApplication;
import com.melrador.imcore.ImCorePackage;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.ui.activity.LiveRoomTipsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.BackendServer;
import backend.ImServer;

import static com.sylavia.imcore.log.IMLogTest.imLogin;

/** A live notice the IM server pushes reaches LiveMessageReceiver, which opens the tips screen with its chat body. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class LiveNoticeTest {
    /**
     * Started once for the class; its store is passed to imLogin.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @Test
    public void aPushedLiveNoticeOpensTheTipsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // React Native creates the IM modules as its instance starts; ImCoreModule broadcasts live notices
        java.util.List<com.melrador.imcore.IMCallBack> observers = com.melrador.imcore.IMClient.getService(com.melrador.imcore.MsgServiceObserver.class).callBackArrayList;
        // Copied before the modules register, so retainAll later keeps only the observers that
        // were there already.
        java.util.List<com.melrador.imcore.IMCallBack> before = new java.util.ArrayList<>(observers);
        // Only the side effect of creating the modules matters; the returned module list is
        // dropped.
        new ImCorePackage().createNativeModules(new ReactApplicationContext(app));
        // try/finally, so the observer list is trimmed even when the check fails.
        try {
            liveNoticeOpensTips(app);
        } finally {
            observers.retainAll(before); // the modules' observers go with this test's React instance
        }
    }

    private void liveNoticeOpensTips(Application app) throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Logs the IM client in with this mobile number and returns the user the notice is pushed
        // to.
        String user = imLogin(backend.store(), "13800000001");
        JsonObject alert = new JsonObject();
        alert.addProperty("title", "直播开始了");
        alert.addProperty("content", "设计师正在讲解您的方案");
        alert.addProperty("mainAction", "native://live/room?roomId=8003");
        // The push must be accepted before the poll starts.
        assertTrue(ImServer.running().pushLiveNotice(user, alert));

        Intent tips = null;
        // Up to 250 rounds of 20 ms, idling the main looper each time so the receiver's
        // main-thread work runs.
        for (int i = 0; i < 250 && tips == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable jsEvent) {
                // the event to JS needs React Native's native maps, which don't load on the JVM
            }
            // Takes the next intent that was passed to startActivity on the application.
            tips = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (tips == null) {
            fail("no tips screen");
        }
        assertEquals(LiveRoomTipsActivity.class.getName(), tips.getComponent().getClassName());
        // The chat body travels as the Serializable extra "value"; its extras hold the alert as a
        // map carrying the pushed title.
        assertEquals("直播开始了", ((Map<?, ?>) ((ChatBody) tips.getSerializableExtra("value")).getExtras().get("alert")).get("title"));
        // Building the screen from the same intent checks that its content view shows the alert's
        // content.
        LiveRoomTipsActivity screen = Robolectric.buildActivity(LiveRoomTipsActivity.class, tips).setup().get();
        assertEquals("设计师正在讲解您的方案", ((TextView) screen.findViewById(com.melrador.ui.R.id.content)).getText().toString());
    }
}
