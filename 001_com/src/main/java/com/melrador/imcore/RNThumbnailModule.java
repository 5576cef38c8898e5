package com.melrador.imcore;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 视频缩略图：取视频的首帧存为 JPEG，返回文件路径与宽高
 */
public class RNThumbnailModule extends ReactContextBaseJavaModule {

    RNThumbnailModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through React Native's NativeModules.
        return "RNThumbnail";
    }

    @ReactMethod
    public void get(String filePath, Promise promise) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath.replace("file://", ""));
            // If no frame can be read this returns null, and the compress call below then throws,
            // which rejects the promise.
            Bitmap image = retriever.getFrameAtTime(0);
            // A random UUID keeps the names of repeated thumbnails apart, for example
            // thumb-<uuid>.jpeg in getCacheDir().
            File file = new File(getReactApplicationContext().getCacheDir(), "thumb-" + UUID.randomUUID() + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            WritableMap map = Arguments.createMap();
            map.putString("path", "file://" + file.getAbsolutePath());
            // Sizes are sent as doubles because that is how WritableMap carries numbers to
            // JavaScript.
            map.putDouble("width", image.getWidth());
            map.putDouble("height", image.getHeight());
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject("E_RNThumbnail", e);
        } finally {
            try {
                // Release runs on success and on failure, and any error it raises is swallowed so
                // it cannot hide the result already sent.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
