package com.draremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melrador.AiHomeApplication;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;

import java.lang.reflect.Field;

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

    @Test
    public void theBridgeListsEachMethodOnce() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModule module = (NativeModule) new ReactSharePackage().createNativeModules(context).get(0);
        // the methods JS may call, as the bridge lists them; JS keeps one per name, so a name listed twice
        // leaves one of them out of reach
        int startPages = 0;
        for (Object method : new JavaModuleWrapper(null, new ModuleHolder(module)).getMethodDescriptors()) {
            Field name = method.getClass().getDeclaredField("name");
            name.setAccessible(true);
            startPages += "startPage".equals(name.get(method)) ? 1 : 0;
        }
        assertEquals(1, startPages);
    }
}
