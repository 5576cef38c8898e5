// Stand-in for Tiny (com.zxy.tiny), which no registry serves; written from the app's calls.
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.core.FileKit;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for Tiny (com.zxy.tiny), which no registry serves. It compresses a Bitmap for real:
 * asBitmap scales it down to fit the options' width and height (keeping its proportions; 0 keeps
 * that side), asFile writes it as JPEG at the options' quality into FileKit's folder; the callback
 * is told the result (false with the error when it fails).
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(Bitmap bitmap) {
        return new Source(bitmap);
    }

    public static class BitmapCompressOptions {
        public int width;
        public int height;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
    }

    public static class Source {
        private final Bitmap bitmap;

        Source(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapJob asBitmap() {
            return new BitmapJob(bitmap);
        }

        public FileJob asFile() {
            return new FileJob(bitmap);
        }
    }

    static Bitmap scale(Bitmap bitmap, BitmapCompressOptions options) {
        if (options == null || options.width <= 0 && options.height <= 0) {
            return bitmap;
        }
        float sx = options.width > 0 ? options.width / (float) bitmap.getWidth() : Float.MAX_VALUE;
        float sy = options.height > 0 ? options.height / (float) bitmap.getHeight() : Float.MAX_VALUE;
        float s = Math.min(sx, sy);
        if (s >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                Math.max(1, Math.round(bitmap.getHeight() * s)), true);
    }

    public static class BitmapJob {
        private final Bitmap bitmap;
        private BitmapCompressOptions options;

        BitmapJob(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapJob withOptions(BitmapCompressOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Compresses and calls back at once on the caller's thread in this stub; Tiny does the
         * work on a worker thread and calls back on the main thread.
         */
        public void compress(BitmapCallback callback) {
            try {
                if (bitmap == null || bitmap.isRecycled()) {
                    throw new IllegalArgumentException("no bitmap to compress");
                }
                callback.callback(true, scale(bitmap, options), null);
            } catch (Exception e) {
                callback.callback(false, null, e);
            }
        }
    }

    public static class FileJob {
        private final Bitmap bitmap;
        private FileCompressOptions options = new FileCompressOptions();

        FileJob(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileJob withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /**
         * As with BitmapJob.compress, this runs and calls back on the caller's thread in this
         * stub, not on a worker thread as in Tiny.
         */
        public void compress(FileCallback callback) {
            try {
                if (bitmap == null || bitmap.isRecycled()) {
                    throw new IllegalArgumentException("no bitmap to compress");
                }
                Bitmap scaled = scale(bitmap, options);
                File out = new File(FileKit.getDefaultFileCompressDirectory(), "tiny-" + System.nanoTime() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    if (!scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, fos)) {
                        throw new IllegalStateException("JPEG encoding failed");
                    }
                }
                callback.callback(true, out.getAbsolutePath(), null);
            } catch (Exception e) {
                callback.callback(false, null, e);
            }
        }
    }
}
