/*
 * Retrofit converter that streams a response body to disk and returns the file. convert works out
 * the target path and appends .tmp, writeResponseBodyToDisk copies the bytes, and rename strips
 * the four-character suffix. The path comes from a ProgressResponseBody wrapped inside the body,
 * read through reflection; otherwise a timestamp name under external storage is used.
 */
package com.melrador.sdk.android.core.http.coverter;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melrador.sdk.android.core.http.download.ProgressResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 读取文件流
 */

public class FileConverter implements Converter<ResponseBody, File> {
    /**
     * Header name that DownloadApi uses to carry the save path.
     */
    public static final String SAVE_PATH = "savePath2018271718";

    @Override
    public File convert(ResponseBody body) throws IOException {
        Log.d("AiJiaCore", "--->");
        String savePath = getSaveFilePath(body);
        // The suffix marks an incomplete file, and rename later removes exactly these four
        // characters: /sdcard/a.apk.tmp becomes /sdcard/a.apk.
        savePath = savePath + ".tmp";
        Log.d("AiJiaCore", "--->" + savePath);
        File file = writeResponseBodyToDisk(body, savePath);
        // Turning null into an IOException passes copy failures to Retrofit's failure path.
        if (file == null) {
            throw new IOException("Failed to write response body to " + savePath);
        }
        return file;
    }

    @Nullable
    private String getSaveFilePath(ResponseBody body) {
        String savePath = null;
        String fileName = null;
        Field field = null;
        try {
            //使用反射，获取被包装的delegate
            field = body.getClass().getDeclaredField("delegate");
            field.setAccessible(true);
            //拿getValue
            ResponseBody delegate = (ResponseBody) field.get(body);
            if (delegate instanceof ProgressResponseBody) {
                savePath = ((ProgressResponseBody) delegate).getSavePath();
                fileName = ((ProgressResponseBody) delegate).getFileName();
            } else {
                fileName = null;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //文件名称为空时使用时间戳
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".tmp";
        }
        //判断路径
        if (!TextUtils.isEmpty(savePath) && new File(savePath).isDirectory()) {

            savePath += File.separator + fileName;
        }

        // With no path supplied, the file goes in the root of external storage.
        if (TextUtils.isEmpty(savePath)) {
            //使用默认路径
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
        }
        return savePath;
    }


    /**
     * A copy error deletes the partial file and returns null without renaming. A failure
     * while closing a stream skips the rename.
     */
    public static File writeResponseBodyToDisk(ResponseBody body, String savePath) {
        //创建文件对象
        InputStream is = null;
        OutputStream fos = null;
        File file = null;
        try {
            file = new File(savePath);
            createDirs(file);
            try {
                // Copies in 4096-byte chunks until read returns -1, so memory use stays fixed
                // whatever the file size.
                byte[] buf = new byte[4096];
                is = body.byteStream();
                fos = new FileOutputStream(file);
                final long startTime = System.currentTimeMillis();
                while (true) {
                    int n = is.read(buf);
                    if (n == -1) {
                        break;
                    }
                    fos.write(buf, 0, n);
                }
                final long totalTime = System.currentTimeMillis() - startTime;
                Log.i("", "total time: " + Long.toString(totalTime));

                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return null;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            // Reached only after both streams have closed, so the rename acts on a complete file.
            return rename(file);
        } catch (IOException e) {
            //关闭流失败时返回未重命名的文件
            return file;
        }
    }

    /**
     * 删除已存在的文件，并创建其父目录
     */
    private static void createDirs(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        createDirs(file.getParent());
    }

    private static void createDirs(String savePath) {
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private static File rename(File file) {
        //去掉".tmp"后缀重命名
        int length = file.getPath().length() - 4;
        String newFileName = file.getPath().substring(0, length);
        File newFile = new File(newFileName);
        file.renameTo(newFile);
        return newFile;
    }
}
