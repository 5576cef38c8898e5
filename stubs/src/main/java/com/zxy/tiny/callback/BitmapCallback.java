// Stand-in for Tiny (com.zxy.tiny), which no registry serves; written from the app's calls.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for Tiny (com.zxy.tiny), which no registry serves: the result of a bitmap compression.
 */
public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}
