/*
 * Holds the picker settings in one static instance shared by the builder and the screens.
 * getCleanInstance resets each field of that same instance to a default and returns it, so
 * settings from an earlier choose call never carry over. getInstance returns the instance
 * unchanged.
 */
package com.sylavia.imagepicker.internal.entity;

import android.content.pm.ActivityInfo;

import com.sylavia.imagepicker.MimeType;
import com.sylavia.imagepicker.utils.IhomeGlideEngine;

import java.util.Set;

/**
 * 选择配置: what ImagePicker.from(...).choose(...) set up for the picker and camera screens.
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public float thumbnailScale;
    public IhomeGlideEngine imageEngine;
    public boolean originalable;
    /**
     * Only getCleanInstance sets this to true.
     */
    public boolean hasInited;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec spec = getInstance();
        spec.mimeTypeSet = null;
        spec.mediaTypeExclusive = true;
        spec.themeId = 0;
        // This default makes needOrientationRestriction return false.
        spec.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        spec.countable = false;
        // Defaults of 1 and 1 mean one image and one video, unless the builder changes them.
        spec.maxImageSelectable = 1;
        spec.maxVideoSelectable = 1;
        spec.capture = false;
        spec.captureStrategy = null;
        // 3 columns, with thumbnails at half size by default.
        spec.spanCount = 3;
        spec.thumbnailScale = 0.5f;
        // Each reset installs a new engine, replacing any engine the builder set earlier.
        spec.imageEngine = new IhomeGlideEngine();
        spec.originalable = false;
        spec.hasInited = true;
        return spec;
    }

    public boolean needOrientationRestriction() {
        // True for any orientation the builder set other than unspecified, landscape or portrait
        // alike.
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
