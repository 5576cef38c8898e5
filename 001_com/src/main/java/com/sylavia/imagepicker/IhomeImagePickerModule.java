/*
 * React Native module that opens the media picker for camera video capture or for library
 * selection, and returns the chosen items to JavaScript through a callback. Each launch method
 * stores its callback in a shared field, replacing any earlier pending one, and starts the picker
 * with its own request code. The constructor registers the module as an activity event listener,
 * so the picker's result reaches onActivityResult. That method ignores foreign request codes,
 * reports a cancel or builds a {type, data} response through ResponseHelper, and clears the
 * callback so a result is delivered at most once.
 */
package com.sylavia.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.sylavia.imagepicker.internal.entity.CaptureStrategy;
import com.sylavia.imagepicker.internal.utils.PathUtils;
import com.sylavia.imagepicker.utils.IhomeGlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@ReactModule(name = IhomeImagePickerModule.NAME)
public class IhomeImagePickerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private final ReactApplicationContext reactContext;

    protected Uri cameraCaptureURI;
    /**
     * Pending JS callback; null means no picker result is awaited, which makes passResult skip any
     * incoming result.
     */
    protected Callback callback;
    private static final String TAG = IhomeImagePickerModule.NAME;
    public static final String NAME = "IhomeImagePickerManager";

    public static final int REQUEST_LAUNCH_IMAGE_CAPTURE = 13001;   // Capture Image from camera -> return path
    public static final int REQUEST_LAUNCH_IMAGE_LIBRARY = 13002;  // Get Image from library  -> return path

    /**
     * Accumulates the fields of one response; it is cleared at the start of each handled result.
     */
    private ResponseHelper responseHelper = new ResponseHelper();

    private ReadableMap options;

    public IhomeImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration, onActivityResult would never be called for picker results.
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void launchCamera(final ReadableMap options, final Callback callback) {

        // Without an Activity nothing can be launched, so the error goes straight to the callback
        // and no state is stored.
        Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }

        this.callback = callback;
        this.options = options;

        // Limits the picker to video types with a capture strategy whose authority is
        // <package>.fileprovider; the result comes back under REQUEST_LAUNCH_IMAGE_CAPTURE.
        ImagePicker.from(currentActivity)
                .choose(MimeType.ofVideo(), true)
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(
                        new CaptureStrategy(true,
                                String.format("%s.fileprovider", currentActivity.getPackageName()), "photo")
                )
                .originalEnable(false)
                .forVideoResult(REQUEST_LAUNCH_IMAGE_CAPTURE);
    }

    @ReactMethod
    public void launchImageLibrary(final ReadableMap options, final Callback callback) {
        Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            responseHelper.invokeError(callback, "can't find current Activity");
            return;
        }

        this.callback = callback;
        this.options = options;
        // Missing keys fall back to one item, no capture entry, no numbered selection and mixed
        // media. For example, {mediaType: "photo"} keeps maxNum at 1, hasCapture and countable
        // false, but limits the picker to images.
        int maxNum = 1;
        if (options.hasKey("maxNum")) {
            maxNum = options.getInt("maxNum");
        }
        boolean hasCapture = false;
        if (options.hasKey("hasCapture")) {
            hasCapture = options.getBoolean("hasCapture");
        }
        boolean countable = false;
        if (options.hasKey("countable")) {
            countable = options.getBoolean("countable");
        }
        String mediaType = "mixed";
        if (options.hasKey("mediaType")) {
            mediaType = options.getString("mediaType");
        }

        // A failure while building or launching the picker is reported to the callback as an error
        // instead of propagating to the bridge.
        try {
            ImagePicker.from(currentActivity)
                    .choose(getMediaType(mediaType))
                    .countable(countable)
                    .capture(hasCapture)
                    .maxSelectablePerMediaType(maxNum, 1)
                    .spanCount(4)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .captureStrategy(
                            new CaptureStrategy(true,
                                    String.format("%s.fileprovider", currentActivity.getPackageName()), "photo"))
                    .imageEngine(new IhomeGlideEngine())
                    .originalEnable(false)
                    .forResult(REQUEST_LAUNCH_IMAGE_LIBRARY);
        } catch (Exception e) {
            e.printStackTrace();
            responseHelper.invokeError(callback, "Cannot launch photo library");
        }
    }

    /**
     * Maps the JS mediaType string to a MimeType set; any other value, such as "audio" or null,
     * falls back to all types like "mixed".
     */
    private Set<MimeType> getMediaType(String mediaType) {
        if (TextUtils.equals(mediaType, "mixed"))
            return MimeType.ofAll();
        if (TextUtils.equals(mediaType, "photo"))
            return MimeType.ofImage();
        if (TextUtils.equals(mediaType, "video"))
            return MimeType.ofVideo();

        return MimeType.ofAll();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (passResult(requestCode)) {
            return;
        }

        // Starts from an empty response so fields from an earlier result are not carried over.
        responseHelper.cleanResponse();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            Log.d(TAG, "onActivityResult: " + extras);
        }

        // Any result other than RESULT_OK is reported as a cancel, and the callback is cleared so
        // it fires only once.
        if (resultCode != Activity.RESULT_OK) {
            responseHelper.invokeCancel(callback);
            callback = null;
            return;
        }

        // Capture returns only the first item, and its type becomes the top-level type; for
        // example, a video gives {type: 1, data: [one map]}.
        if (requestCode == REQUEST_LAUNCH_IMAGE_CAPTURE) {
            List<Response> responseList = ImagePicker.obtainResult(intent);
            if (responseList == null || responseList.size() == 0) {
                responseHelper.invokeError(callback, "Camera data error");
                callback = null;
                return;
            } else {
                List<Response> responseList2 = new ArrayList<>();
                responseList2.add(responseList.get(0));
                responseHelper.putInt("type", responseList.get(0).type);
                responseHelper.putArray("data", getDataResult(responseList2));
                responseHelper.invokeResponse(callback);
                callback = null;
            }
        } else if (requestCode == REQUEST_LAUNCH_IMAGE_LIBRARY) {
            List<Response> responseList = ImagePicker.obtainResult(intent);
            // The top-level type is taken from the first item only; with an empty list the
            // response carries just an empty data array.
            if (responseList != null && responseList.size() > 0) {
                responseHelper.putInt("type", responseList.get(0).type);
            }
            responseHelper.putArray("data", getDataResult(responseList));
            responseHelper.invokeResponse(callback);
            callback = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    /**
     * transform data to react-native
     */
    private WritableArray getDataResult(List<Response> responses) {
        // Each Response becomes one map. uri and fileName are recomputed from path rather than
        // taken from the Response fields, and fileSize is narrowed to int because the bridge map
        // has no long type.
        WritableArray array = Arguments.createArray();
        for (Response response : responses) {
            WritableMap map = Arguments.createMap();
            map.putInt("type", response.type);
            map.putString("path", response.path);
            try {
                map.putString("uri", Uri.fromFile(new File(response.path)).toString());
            } catch (Exception e) {
                e.printStackTrace();
                map.putString("uri", String.format("file://%s", response.path));
            }
            map.putString("fileName", PathUtils.getFileName(response.path));
            map.putInt("width", response.width);
            map.putInt("height", response.height);
            map.putInt("fileSize", (int) response.fileSize);
            map.putInt("duration", response.duration);
            array.pushMap(map);
        }
        return array;
    }

    public Context getContext() {
        return getReactApplicationContext();
    }

    @NonNull
    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Whether the result is to be skipped: no pending callback, or a request code that is not ours
     */
    private boolean passResult(int requestCode) {
        // Example: requestCode 13001 with a pending callback is handled, while any other code, or
        // a null callback, returns true and the result is skipped.
        return (callback == null) || (requestCode != REQUEST_LAUNCH_IMAGE_CAPTURE && requestCode != REQUEST_LAUNCH_IMAGE_LIBRARY);
    }
}
