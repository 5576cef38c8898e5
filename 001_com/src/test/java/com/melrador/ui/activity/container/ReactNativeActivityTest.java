package com.melrador.ui.activity.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.ui.fragment.container.RNFragment;
import com.melrador.util.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A React Native page opens with the extras its caller passes and, as Home, shows the loader's failure view after its wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ReactNativeActivityTest {
    /**
     * Holds the last crash from any thread that is not a LinkageError; it is asserted null only
     * after the JVM handler is back.
     */
    private Throwable crash;

    @Test
    public void anRnAddressOpensItsPageAndShowsTheFailureView() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath(); // a phone's (here empty) library folder
        // React Native's engine thread finds no native library here (nor, in a later test, its engine class); any other crash fails the test
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        // For a LinkageError the field keeps its old value, so such errors are ignored. For
        // example, an UnsatisfiedLinkError from the engine thread is dropped, while a
        // NullPointerException is recorded and fails the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e instanceof LinkageError ? crash : e);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            RouteUtils.startActivity(caller, "rn://mall/detail?id=2001");
            // The Intent RouteUtils started is reused as-is, so the screen receives exactly the
            // extras the router built.
            Intent page = shadowOf(app).getNextStartedActivity();
            ReactNativeActivity screen = Robolectric.buildActivity(ReactNativeActivity.class, page).setup().get();

            Bundle args = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments();
            assertEquals("mall", args.getString(RNFragment.ARGUMENT_MODULE_NAME));
            assertEquals(100, args.getInt(RNFragment.ARGUMENT_MODULE_PAGE_INDEX));
            assertEquals("rn://mall/detail?id=2001", args.getString(RNFragment.RN_URI));
            View error = screen.findViewById(R.id.rl_empty_View);
            // Before the wait, the error view is hidden.
            assertEquals(View.GONE, error.getVisibility());
            // 11 s of fake time runs past the screen's load timeout, which is therefore longer
            // than zero and at most 11 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvm);
        }
        // Checked after restoring the handler, so a failure here cannot leave the test's handler
        // installed for later tests.
        assertNull(crash);
    }
}
