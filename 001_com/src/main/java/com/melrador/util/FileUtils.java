package com.melrador.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melrador.sdk.android.core.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Saves the picture to the phone's album and says so.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        boolean saved = bitmap != null
                && BitmapUtil.saveBitmapAlbum(context, bitmap, System.currentTimeMillis() + ".jpg");
        Toast.makeText(context, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the cut head portrait to the app's cache folder.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String savePersonBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "head_portrait_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path behind a file: or content: uri, or null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteFolder(Context context, File folder) {
        deleteAllFileCache(folder);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteAllFileCache(File file) {
        if (file != null) {
            FileUtil.delete(file);
        }
    }

    /**
     * Removes an earlier download of the apk before it is downloaded again.
     */
    public static void clearApk(Context context, String fileName) {
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (apk.exists()) {
            apk.delete();
        }
    }

    /**
     * Lets the installer read the downloaded apk.
     */
    public static void setPermission(String filePath) {
        new File(filePath).setReadable(true, false);
    }

    public static void checkAndCreateFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The text of an asset file, or "" when it can't be read.
     */
    public static String readAssetsJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A size in bytes for people: 0B, 512B, 1.5KB, 2.25MB, 1GB.
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Writes a PDF sent as base64 to yueju/悦居/fileName.pdf on the external storage, where the
     * share intent looks for it. False when the file could not be written.
     */
    public static boolean copyPdf2SD(Context context, String base64, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yueju/悦居/");
        checkAndCreateFolder(folder.getAbsolutePath());
        File pdf = new File(folder, fileName + ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            pdf.delete();
            return false;
        }
    }
}
