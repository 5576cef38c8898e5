/*
 * Launches the splash screen twice and answers its privacy dialog by walking the dialog's view
 * tree for the button with the matching text. Refusing finishes the screen and leaves
 * pref_is_privacy at its default 0. Agreeing stores 1, keeps the screen open and requests
 * permissions including fine location. The refusal runs first, while the preference is still
 * unset, and the second launch reads the same preferences.
 */
package com.melrador.ui.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrador.app.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

/** The launcher screen: the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts the backend before any launch, for requests the splash screen may make.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
    }

    /**
     * Depth-first search that checks a view before its children, and children in index order. It
     * returns the first TextView whose whole text equals the given string, or null when none
     * matches.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * If no view in the latest dialog has the text, find returns null and performClick throws,
     * failing the test at the tap. Idling afterwards runs whatever the click posted.
     */
    private static void tapInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusingPrivacyClosesTheAppAndConsentMovesOnToPermissions() {
        SplashActivity refused = launch();
        tapInDialog("不同意");
        assertTrue(refused.isFinishing());
        // Refusal leaves the stored consent at its default 0.
        assertEquals(0, PreferenceManager.getPreferenceUtil().getInt("pref_is_privacy", 0));

        SplashActivity agreed = launch();
        // The match is on the whole text, so this tap cannot hit the refuse button even though
        // that label contains these two characters.
        tapInDialog("同意");
        assertEquals(1, PreferenceManager.getPreferenceUtil().getInt("pref_is_privacy", 0));
        assertFalse(agreed.isFinishing());
        // Agreeing moves straight on to a permission request that includes fine location.
        assertTrue(Arrays.asList(shadowOf(agreed).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
