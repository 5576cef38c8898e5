package com.melrador.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrador.AiHomeApplication;
import com.melrador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** A network change reaches the receiver Home registers, which asks for the app's version and offers the update, which can be closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class HomeNetworkTest {
    private Throwable crash;

    @Test
    public void aNetworkChangeOnHomeOffersTheNewVersion() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath(); // a phone's (here empty) library folder
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        // Home's React Native engine thread finds no native library here (nor, in a later test, its engine class); any other crash fails the test
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e instanceof LinkageError ? crash : e);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Fragment dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                dialog = home.getSupportFragmentManager().findFragmentByTag("VersionUpdateDialog");
                Thread.sleep(50);
            }
            assertNotNull(dialog);
            assertEquals("V5.6.0", ((TextView) dialog.getView().findViewById(R.id.tv_version)).getText().toString());
            dialog.getView().findViewById(R.id.iv_close).performClick(); // an update that isn't forced can be put off
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isAdded());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvm);
        }
        assertNull(crash);
    }
}
