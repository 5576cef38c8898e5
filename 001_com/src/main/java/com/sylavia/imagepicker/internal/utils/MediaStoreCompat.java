/*
 * Keeps a weak reference to the capturing activity and the CaptureStrategy it is given, which
 * names the folder and FileProvider authority for captures.
 */
package com.sylavia.imagepicker.internal.utils;

import android.app.Activity;

import com.sylavia.imagepicker.internal.entity.CaptureStrategy;

import java.lang.ref.WeakReference;

/**
 * Keeps the capture strategy of the screen that captures.
 */
public class MediaStoreCompat {

    private final WeakReference<Activity> mContext;
    private CaptureStrategy mCaptureStrategy;

    public MediaStoreCompat(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    /**
     * Replaces any strategy set before; null is stored as given.
     */
    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }
}
