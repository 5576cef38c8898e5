/*
 * Downloads an image from a URL on a background thread, saves it as a JPEG under DCIM/Camera on
 * external storage, and reports the outcome in a toast. donwloadImg stores the context and URL in
 * static fields, shows a progress dialog and starts a thread running saveFileRunnable. That
 * runnable fetches and decodes the bitmap, calls saveFile, records a result message and posts to
 * messageHandler, which dismisses the dialog and shows the message. All this state is static and
 * shared, so a second call made before the first finishes replaces the context, URL, dialog and
 * bitmap the first one still reads.
 */
package com.melrador.util.image;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.ui.helper.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImageDownloader {


    private static Context context;
    private static final String TAG = "PictureActivity";
    private static String filePath;
    /**
     * Holds the result text; each run overwrites it before posting, and the handler reads it
     * afterwards.
     */
    private static String mSaveMessage = "失败";// 保存图片提示语
    private static Dialog mSaveDialog; // 保存图片进度框
    private static Bitmap mBitmap; // 图片


    public static void donwloadImg(Context context, String filePath) {

        ImageDownloader.context = context;
        ImageDownloader.filePath = filePath;
        // The dialog is created and shown before the worker starts, so it is already present when
        // the handler dismisses it.
        mSaveDialog = new Dialog(context, R.style.dialog);
        mSaveDialog.setContentView(R.layout.layout_progress_window);
        TextView txt = (TextView) mSaveDialog.findViewById(R.id.txt_msg);
        txt.setText("正在保存图片...");
        mSaveDialog.show();
        // Every call starts a new thread running the one shared runnable.
        new Thread(saveFileRunnable).start();

    }

    /**
     * 保存图片到 DCIM/Camera 目录并通知媒体库扫描
     *
     * @param bm
     * @throws IOException
     */
    public static void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random UUID name keeps each save from overwriting an earlier file.
        String picName = UUID.randomUUID().toString() + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // written becomes true only once compress and flush have both finished; the finally block
        // always closes the stream and deletes the partly written file when either step threw, and
        // the exception still reaches the caller.
        boolean written = false;
        try {
            // JPEG at quality 80 of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            written = true;
        } finally {
            bos.close();
            if (!written) {
                myCaptureFile.delete();
            }
        }
        // The media-scan broadcast makes the new file show up in gallery apps; it uses the static
        // context, so donwloadImg must have set that context before saveFile runs.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    //保存文件
    private static Runnable saveFileRunnable = new Runnable() {

        // mBitmap is reset first so a bitmap from an earlier run is never saved again. When
        // filePath is empty, or decodeStream returns null, saveFile receives null, bm.compress
        // throws NullPointerException, the empty file is deleted and the generic catch sets the
        // failure message.
        @Override
        public void run() {
            try {
                // 对资源链接
                mBitmap = null;
                if (!TextUtils.isEmpty(filePath)) {
                    URL url = new URL(filePath);
                    // 打开输入流
                    InputStream inputStream = url.openStream();
                    // 对网上资源进行下载转换位图图片
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                saveFile(mBitmap);
                mSaveMessage = "图片保存成功";
            } catch (IOException e) {
                mSaveMessage = "图片保存失败";
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = "图片保存失败";
                e.printStackTrace();
            }
            // The message is posted whatever the outcome, so the dialog is dismissed after a
            // failure as well.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }

    };

    /**
     * 保存 事件
     */
    private static Handler messageHandler = new Handler() {

        // The no-argument Handler is bound to the Looper of the thread that first initialises this
        // class, so that first use must happen on a Looper thread, normally the main thread, for
        // dismiss and the toast to run there.
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            ToastHelper.showToast(mSaveMessage);
        }
    };
}
