package com.sylavia.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.sylavia.imagepicker.ui.ImagePickerActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * 媒体选择入口: ImagePicker.from(activity).choose(types)... then forResult (the picker screen) or
 * forVideoResult (the camera screen); the chosen media come back to the activity's
 * onActivityResult and are read with obtainResult.
 */
public final class ImagePicker {

    private final WeakReference<Activity> mContext;

    private ImagePicker(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * The media a picker or camera screen returned, or null when the intent holds none.
     */
    public static List<Response> obtainResult(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(ImagePickerActivity.EXTRA_RESULT_SELECTION);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mContext.get();
    }
}
