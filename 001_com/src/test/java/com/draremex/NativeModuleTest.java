package com.draremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.melrador.AiHomeApplication;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** NativeModule as React Native registers it: jumpNative opens the screen its type names, with the extras read from its JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class NativeModuleTest {

    @Test
    public void jumpNativeOpensItsScreenAndABadJsonOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        NativeModule module = (NativeModule) new ReactSharePackage().createNativeModules(context).get(0);

        module.jumpNative(5, "{\"productId\":\"A100\"}", args -> { });
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ArtWorkDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("A100", opened.getStringExtra("extra_string"));

        module.jumpNative(5, "{productId:", args -> { });
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
