/*
 * Builder step of the picker flow. The constructor resets the one shared SelectionSpec to its
 * defaults and writes the chosen types; each setter writes a single field and returns this for
 * chaining. forResult or forVideoResult then starts the picker or camera activity for a result.
 * The Intent carries no options: the screens read them from the shared spec, so creating another
 * SelectionCreator before a screen reads the spec wipes these settings.
 */
package com.sylavia.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.sylavia.camera.ui.CameraActivity;
import com.sylavia.imagepicker.internal.entity.CaptureStrategy;
import com.sylavia.imagepicker.internal.entity.SelectionSpec;
import com.sylavia.imagepicker.ui.ImagePickerActivity;
import com.sylavia.imagepicker.utils.IhomeGlideEngine;

import java.util.Set;

/**
 * Sets up the SelectionSpec that the picker and camera screens read, then starts one of them.
 */
public final class SelectionCreator {

    private final ImagePicker mImagePicker;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(ImagePicker imagePicker, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mImagePicker = imagePicker;
        // This resets the same instance every time, so options from an earlier choose call never
        // carry over.
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
        // mediaTypeExclusive is true when choose is called without it, because choose(mimeTypes)
        // passes true.
        mSelectionSpec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator theme(int themeId) {
        mSelectionSpec.themeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    /**
     * Both limits are 1 unless set here, which allows a single image and a single video.
     */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        mSelectionSpec.maxImageSelectable = maxImageSelectable;
        mSelectionSpec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mSelectionSpec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSelectionSpec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mSelectionSpec.originalable = enable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        mSelectionSpec.spanCount = spanCount;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(IhomeGlideEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the picker screen.
     */
    public void forResult(int requestCode) {
        start(ImagePickerActivity.class, requestCode);
    }

    /**
     * Opens the camera screen.
     */
    public void forVideoResult(int requestCode) {
        start(CameraActivity.class, requestCode);
    }

    private void start(Class<?> screen, int requestCode) {
        Activity activity = mImagePicker.getActivity();
        // Once the activity has been collected through the weak reference, nothing starts and no
        // error is raised.
        if (activity == null) {
            return;
        }
        // The chosen media come back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, screen), requestCode);
    }
}
