// Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves; written from the app's calls.
package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves: a button tap.
 */
public interface ClickListener {
    void onClick();
}
