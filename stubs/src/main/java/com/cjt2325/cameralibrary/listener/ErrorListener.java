// Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves; written from the app's calls.
package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves: told when the
 * camera or the microphone can't be used.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
