/*
 * Opens MokanLiveActivity with a camera serial number and token, after BackendServer has started.
 * It checks that mLiveUrl becomes the HLS address built from HttpConfig.MOKAN_API_URL and the
 * serial, and that tapping the up button raises the camera's tilt by exactly one. Tilt is read by
 * sending a command through HttpApiFactory.createMokanApi. Both results arrive later, so each
 * check polls the main looper first.
 */
package com.melrador.android.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melrador.AiHomeApplication;
import com.melrador.android.live.module.mokan.MokanLiveActivity;
import com.melrador.http.HttpApiFactory;
import com.melrador.logic.http.HttpConfig;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The camera live (MokanLiveActivity, opened with the camera's serial number and token): it starts
 * the camera's stream and plays the address the Mokan API gives, and its direction buttons turn the
 * camera, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class MokanLiveTest {
    private static final String SN = "MK20200601";
    private static final String TOKEN = "mokan-5f3a9c";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Up to 100 rounds of a 50 ms sleep plus a main-looper idle, about 5 seconds; it returns
     * quietly on timeout, leaving the following assertion to report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera's tilt, as the Mokan API answers a command. */
    private static int tilt() throws Exception {
        // Each read sends "start_streaming" and takes tilt from the JSON reply; the before + 1
        // comparison relies on this command leaving tilt unchanged.
        String state = HttpApiFactory.createMokanApi(TOKEN)
                .cameraMessage(SN, RequestBody.create(MediaType.parse("multipart/form-data"), "start_streaming"))
                .execute().body().string();
        return new JSONObject(state).getInt("tilt");
    }

    @Test
    public void cameraLivePlaysTheStreamAndTurnsTheCamera() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MokanLiveActivity.class);
        intent.putExtra("sn", SN);
        intent.putExtra("token", TOKEN);
        ActivityController<MokanLiveActivity> controller = Robolectric.buildActivity(MokanLiveActivity.class, intent).setup();
        MokanLiveActivity activity = controller.get();
        // The activity fills mLiveUrl only after its request answers, so the assertion below must
        // wait for it.
        idleUntil(() -> ReflectionHelpers.getField(activity, "mLiveUrl") != null);

        assertEquals(HttpConfig.MOKAN_API_URL + "hls/" + SN + ".m3u8", ReflectionHelpers.getField(activity, "mLiveUrl"));

        int before = tilt();
        activity.findViewById(R.id.tv_up).performClick();
        // An exception from tilt while polling counts as not done yet; the final assertEquals
        // calls tilt again, so an error there still fails the test.
        idleUntil(() -> {
            try {
                return tilt() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(before + 1, tilt());
        controller.destroy();
    }
}
