/*
 * Runs the live room screens against the backend and the IM and TRTC services that
 * AiHomeApplication starts, with the designer side driven in-process through LiveUtils and ImLite.
 * A designer logs in and creates a room, and each callback result goes into a list whose size the
 * test waits on. The user's LiveRoomActivity.Builder then fires an intent, which started() picks
 * out of the application's started-activity queue and builds. Tests read the room's views, fire
 * stream callbacks by hand, or end the room and check the toast and that the screen closes within
 * three seconds of main-looper time.
 */
package com.melrador.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melrador.AiHomeApplication;
import com.melrador.http.core.HttpResponse;
import com.melrador.livecore.activity.LiveRoomActivity;
import com.melrador.livecore.listener.TICCallback;
import com.melrador.livecore.widget.BottomRoomSettingsView;
import com.melrador.livecore.widget.ScreenLayout;
import com.melrador.livecore.widget.TICVideoRootView;
import com.melrador.livecore.widget.VideoChildView;
import com.melrador.livecore.window.Floating;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The live room as the app runs it: the live sign-in after the user's login (UserLoginReceiver and
 * the backend stand-in), LiveRoomActivity.Builder entering a designer's room through the IM and
 * TRTC stand-ins (started by AiHomeApplication), and a room that has ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class LiveRoomTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeps 50 ms then idles the main looper, up to 100 times (about five seconds). It gives
        // up silently, so the assertions that follow are what report a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds the live room the app last started, as the system would start it. */
    private static ActivityController<LiveRoomActivity> started(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other started intents, including ones without a component, are skipped until the
        // LiveRoomActivity one. setup then creates, starts and resumes the activity, and the idle
        // runs the work it posted.
        while (intent.getComponent() == null || !LiveRoomActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void userEntersTheDesignersRoomSeesItsMembersAndLeavesWhenItIsDissolved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user signs in; the login broadcast gets the live id and signature
        HttpResponse<UserInfoModel> login = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL)
                .userLogin(new UserLoginRequest("13800000001", "abc12345")).blockingFirst();
        UserResource.saveUserInfo(login.getObj());
        // The broadcast makes the login receiver fetch the live id and signature into the cache as
        // USER_ID and USER_SIG; the wait is on USER_SIG.
        app.sendBroadcast(new Intent("action.user.login"));
        idleUntil(() -> Utils.resumeFromCache(app, "USER_SIG") != null);
        String userId = Utils.resumeFromCache(app, "USER_ID");
        assertEquals("customer_10001", userId);

        // a designer opened room 8001 (its IM group)
        List<String> created = new ArrayList<>();
        // done() appends each success, so the list size counts finished steps: 1 after the login,
        // 2 after createRoom, whose result is the room id.
        LiveUtils.login("designer_7", "designer-sig", done(created));
        idleUntil(() -> created.size() == 1);
        LiveUtils.createRoom("8001", "客厅方案讲解", done(created));
        idleUntil(() -> created.size() == 2);
        assertEquals("8001", created.get(1));

        // The cached signature is passed in, and createTime is the current time.
        new LiveRoomActivity.Builder(app).roomId("8001").userId(userId)
                .userSig(Utils.resumeFromCache(app, "USER_SIG")).createTime(System.currentTimeMillis()).start();
        ActivityController<LiveRoomActivity> controller = started(app);
        LiveRoomActivity activity = controller.get();

        assertEquals("客厅方案讲解", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("8001", ((TextView) activity.findViewById(R.id.room_id)).getText().toString());
        TICVideoRootView members = activity.findViewById(R.id.member_video);
        // The designer's view is found by user id and carries the designer role label, while index
        // 0 holds the local user's view.
        VideoChildView designer = members.getCloudVideoViewByUseId("designer_7");
        assertNotNull(designer);
        assertEquals(View.VISIBLE, designer.getVisibility());
        assertEquals("设计师", ((TextView) designer.findViewById(R.id.name)).getText().toString());
        assertEquals("我", ((TextView) members.getCloudVideoViewByIndex(0).findViewById(R.id.name)).getText().toString());

        // the designer shares a screen, then stops: the share page comes and goes
        ScreenLayout screen = activity.findViewById(R.id.screen);
        // The sub-stream callback is invoked directly: true adds the designer's share view to the
        // ScreenLayout, and false removes it.
        activity.onUserSubStreamAvailable("designer_7", true);
        assertNotNull(screen.findCloudVideoView("designer_7"));
        activity.onUserSubStreamAvailable("designer_7", false);
        assertNull(screen.findCloudVideoView("designer_7"));

        // the designer dissolves the room: the user is told and the screen closes
        LiveUtils.login("designer_7", "designer-sig", done(created));
        idleUntil(() -> created.size() == 3);
        ImLite.sharedInstance().getManager().destroyRoom(8001, done(created));
        idleUntil(() -> "直播间已解散".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("直播间已解散", ShadowToast.getTextOfLatestToast());
        // The screen closes after the toast, within the three seconds of looper time moved forward
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void roomShrunkToTheFloatingWindowReopensWithItsToggles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> created = new ArrayList<>();
        LiveUtils.login("designer_8", "designer-sig", done(created));
        idleUntil(() -> created.size() == 1);
        LiveUtils.createRoom("8002", "卧室方案讲解", done(created));
        idleUntil(() -> created.size() == 2);
        // A room name is given to the builder here. This user never went through the login
        // broadcast, so a fixed id and signature are passed.
        new LiveRoomActivity.Builder(app).roomId("8002").userId("customer_10003").userSig("sig").roomName("卧室方案讲解").start();
        ActivityController<LiveRoomActivity> first = started(app);

        // the user turns the microphone off and shrinks the room to the floating window
        first.get().findViewById(R.id.audio).performClick();
        first.get().findViewById(R.id.room_to_small).performClick();
        // Shrinking to the floating window finishes this activity.
        assertTrue(first.get().isFinishing());

        // a tap on the floating window reopens the room; the user is still in its group
        Floating.sharedInstance().getOnClickListener().onClick(Floating.sharedInstance().getContainer());
        ActivityController<LiveRoomActivity> reopened = started(app);
        BottomRoomSettingsView control = reopened.get().findViewById(R.id.control);
        assertFalse(control.isOpenAudio());
        assertNotNull(((TICVideoRootView) reopened.get().findViewById(R.id.member_video)).getCloudVideoViewByUseId("designer_8"));
        // Both controllers are destroyed at the end, the first only after the reopened screen has
        // been checked.
        first.destroy();
        reopened.destroy();
    }

    @Test
    public void enteringARoomThatHasEndedSaysSoAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Room 8099 is never created in these tests, so entering it is answered with the
        // ended-room toast.
        new LiveRoomActivity.Builder(app).roomId("8099").userId("customer_10003").userSig("sig").start();
        ActivityController<LiveRoomActivity> controller = started(app);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /**
     * String.valueOf turns a null result into "null", so every success still grows the list. Any
     * error throws with the module, code and message.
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
