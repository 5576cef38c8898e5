/*
 * Opens the live-room alert screen with a ChatBody whose extras hold an "alert" map of title,
 * content, button texts and an action address. The test then checks what the screen shows and what
 * each button does. The test object registers itself on the default EventBus, so its @Subscribe
 * method collects each NativeEventMessage the main button posts. Order matters: the first screen
 * is cancelled before registration, and the route check counts exactly one message after it.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.reactnative.library.api.message.NativeEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A live room's alert message: its texts are shown, "cancel" closes it, the main button routes to its action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class LiveRoomTipsActivityTest {
    /**
     * Filled only while this instance is registered on the bus, so its size counts the messages
     * posted by the second screen's main button.
     */
    private final List<NativeEventMessage> routed = new ArrayList<>();

    /**
     * The EventBus subscriber: each NativeEventMessage posted while registered is appended to
     * routed.
     */
    @Subscribe
    public void onRoute(NativeEventMessage message) {
        routed.add(message);
    }

    /**
     * Each call builds a fresh screen from the same alert, so the cancel path and the main-button
     * path run on separate instances.
     */
    private LiveRoomTipsActivity open(Application app) {
        HashMap<String, Object> alert = new HashMap<>();
        alert.put("title", "直播即将开始");
        alert.put("content", "设计师正在等你进入直播间");
        alert.put("leftText", "稍后");
        alert.put("rightText", "进入");
        alert.put("mainAction", "native://live/room?roomId=8003");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("alert", alert);
        ChatBody body = new ChatBody();
        body.setExtras(extras);
        // The ChatBody goes in under the extra key "value", where the screen reads its alert.
        return Robolectric.buildActivity(LiveRoomTipsActivity.class,
                new Intent(app, LiveRoomTipsActivity.class).putExtra("value", body)).setup().get();
    }

    @Test
    public void theAlertShowsItsTextsAndItsButtonsCloseOrRoute() {
        Application app = RuntimeEnvironment.getApplication();
        LiveRoomTipsActivity later = open(app);
        assertEquals("直播即将开始", ((TextView) later.findViewById(com.melrador.ui.R.id.title)).getText().toString());
        assertEquals("设计师正在等你进入直播间", ((TextView) later.findViewById(com.melrador.ui.R.id.content)).getText().toString());
        assertEquals("稍后", ((TextView) later.findViewById(R.id.cancel)).getText().toString());
        // Cancel finishes the screen at once; there is no looper wait before the check.
        later.findViewById(R.id.btn_cancel).performClick();
        assertTrue(later.isFinishing());

        EventBus.getDefault().register(this);
        try {
            LiveRoomTipsActivity enter = open(app);
            assertEquals("进入", ((TextView) enter.findViewById(R.id.submit)).getText().toString());
            enter.findViewById(R.id.btn_submit).performClick();
            // Exactly one message arrives, carrying the alert's mainAction address in its data.
            assertEquals(1, routed.size());
            assertTrue(routed.get(0).data.contains("native://live/room?roomId=8003"));
            // The main button does not finish the screen at once; advancing the looper's clock 2 s
            // does, so the close is posted with a delay of at most that.
            assertFalse(enter.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(enter.isFinishing());
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus even when an
            // assertion above fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
