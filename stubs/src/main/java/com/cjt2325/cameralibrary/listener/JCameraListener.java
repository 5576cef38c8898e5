// Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves; written from the app's calls.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves: told of a
 * taken photo or a recorded video.
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
