/*
 * Grants camera, storage and audio permissions, attaches a host activity to a
 * ReactApplicationContext, and calls launchCamera on IhomeImagePickerModule. The started intent
 * must target CameraActivity with REQUEST_LAUNCH_IMAGE_CAPTURE. That same intent then builds
 * CameraActivity, which on Robolectric's camera-less device must still show its camera view and
 * then finish with RESULT_CANCELED.
 */
package com.sylavia.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sylavia.imagepicker.IhomeImagePickerModule;
import com.sylavia.imagepicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * JS's launchCamera opens the camera screen; a phone without a camera makes the screen close as
 * cancelled, which the module reports as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void launchCameraOpensTheCameraThatCancelsWithoutACamera() {
        // Granted up front so that neither the module nor the camera screen stops at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes host the module's current activity, which launchCamera starts the
        // camera screen from.
        reactContext.onHostResume(host);
        // The callback is empty because this test checks the started intent and the activity's
        // result, not the value sent to JS.
        new IhomeImagePickerModule(reactContext).launchCamera(new JavaOnlyMap(), args -> { });

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(IhomeImagePickerModule.REQUEST_LAUNCH_IMAGE_CAPTURE, started.requestCode);

        // Building the activity from the captured intent gives it exactly the extras the module
        // set.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        // past the spec check: the camera view was shown, and told there is no camera
        assertNotNull(camera.findViewById(R.id.jcameraview));
        assertTrue(camera.isFinishing());
        // The cancel is checked on the activity's own result; the module's onActivityResult is not
        // driven here.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
