/*
 * Checks that AtLiveRoomActivity, started with a classroom id and a creation time, joins a live
 * room prepared beforehand. It must show the room's id and title, hold a video view for the host
 * and cache the room id. BackendServer is started once for the class and serves the live calls.
 * Before the activity opens, LiveUtils signs the host in and creates the room. The viewer's
 * identity is left in the cache as the app's own sign-in would leave it. Each successful callback
 * appends to a shared list, and idleUntil polls that list's size to know each step has finished.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.livecore.LiveUtils;
import com.melrador.livecore.R;
import com.melrador.livecore.Utils;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.widget.TICVideoRootView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The live classroom opened by the route /user/AJClassroom with the classroom's id and start time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class AtLiveRoomActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class. Each test then works against the same backend.
        BackendServer.start();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and draining the main looper on each round, so it
     * waits about five seconds at most. On timeout it returns silently and leaves the following
     * assertion to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void routedClassroomOpensWithTheSignedInUsersLiveIdentity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the live sign-in after login left the user's live id and signature in the cache
        Utils.writeToCache(app, "USER_ID", "customer_10003");
        Utils.writeToCache(app, "USER_SIG", "sig");
        List<String> created = new ArrayList<>();
        // The host's login and room creation run in order. Each onSuccess adds one entry, so sizes
        // 1 and 2 mark the two steps as done.
        LiveUtils.login("designer_9", "designer-sig", done(created));
        idleUntil(() -> created.size() == 1);
        LiveUtils.createRoom("8005", "书房方案讲解", done(created));
        idleUntil(() -> created.size() == 2);

        Intent intent = new Intent(app, AtLiveRoomActivity.class)
                .putExtra("classroomId", "8005").putExtra("createTime", "1700000000000");
        ActivityController<AtLiveRoomActivity> controller = Robolectric.buildActivity(AtLiveRoomActivity.class, intent).setup();
        // This extra idle runs the work posted during setup, such as joining the room and loading
        // its details, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        AtLiveRoomActivity activity = controller.get();

        assertEquals("8005", ((TextView) activity.findViewById(R.id.room_id)).getText().toString());
        assertEquals("书房方案讲解", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // A video view keyed by the host's user id shows that the activity saw the host in the
        // room.
        assertNotNull(((TICVideoRootView) activity.findViewById(R.id.member_video)).getCloudVideoViewByUseId("designer_9"));
        // The activity records the joined room's id in the cache under USER_ROOM.
        assertEquals("8005", Utils.resumeFromCache(app, "USER_ROOM"));
        controller.destroy();
    }

    /**
     * onSuccess adds the result through String.valueOf, so a null result still counts as one entry
     * ("null"). onError throws an AssertionError that carries the module, code and message.
     */
    private static TICCallback<String> done(List<String> results) {
        return new TICCallback<String>() {
            @Override
            public void onSuccess(String data) {
                results.add(String.valueOf(data));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(module + " " + errCode + " " + errMsg);
            }
        };
    }
}
