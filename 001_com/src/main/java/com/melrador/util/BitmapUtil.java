package com.melrador.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrador.util.image.PicassoImageLoader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * Loads a picture from the net; call it off the main thread.
     *
     * @return the picture, or null when it could not be loaded
     */
    public static Bitmap returnSaveBitMap(String url, Context context) {
        return PicassoImageLoader.loadImageSync(url);
    }

    /**
     * A 120 pixel square thumbnail, as share sheets take; call it off the main thread.
     */
    public static Bitmap returnBitMapSmall(String url, Context context) {
        return PicassoImageLoader.loadImageSync(url, 120, 120);
    }

    public static Bitmap decodeResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap scaleImage(Bitmap bitmap, float rate) {
        Matrix matrix = new Matrix();
        matrix.postScale(rate, rate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * @return how far the photo is turned, from its Exif orientation: 0, 90, 180 or 270
     */
    public static int getImageDegree(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The media store's content uri of an image file, added to the store when it isn't there.
     */
    public static Uri getImageContentUri(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds the picture to the phone's album under the file name.
     *
     * @return whether it was written
     */
    public static boolean saveBitmapAlbum(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
