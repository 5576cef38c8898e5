/*
 * Full-screen capture screen that takes a photo or records a video through a JCameraView and
 * returns it to the caller as a one-element list of Response under "extra_result_selection".
 * onCreate checks the shared SelectionSpec and its capture strategy, then asks for storage, camera
 * and audio permissions. initData configures the view and its listeners, and runs only once all
 * three permissions are granted, either at once or from onRequestPermissionsResult. A photo is
 * written to a JPEG by saveBitmap, while a video's path comes from the view. getResponseData turns
 * either into a Response. Camera errors and a failed save finish with RESULT_CANCELED, and the
 * left button just finishes.
 */
package com.sylavia.camera.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.sylavia.imagepicker.R;
import com.sylavia.imagepicker.Response;
import com.sylavia.imagepicker.internal.entity.SelectionSpec;
import com.sylavia.imagepicker.internal.utils.MediaStoreCompat;
import com.sylavia.imagepicker.internal.utils.PathUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 描述：录制video activity
 */
public class CameraActivity extends AppCompatActivity {
    private JCameraView jCameraView;
    private final static String TAG = "CameraActivity";
    private SelectionSpec mSpec;
    private MediaStoreCompat mMediaStoreCompat;
    private static final int REQUEST_PERMISSION = 101;
    public static final String CAMERA_VIDEO_IMAGE_PATH_DIR = "sampleapp/video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SelectionSpec is read as a shared instance; if hasInited is false the activity cancels
        // before inflating any layout.
        mSpec = SelectionSpec.getInstance();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!mSpec.hasInited) {
            setResult(RESULT_CANCELED);
            // Calling finish() inside onCreate makes the system skip onStart and onResume and go
            // to onDestroy, so onResume never touches the still-null jCameraView.
            finish();
            return;
        }
        setContentView(R.layout.activity_camera);
        Log.d(TAG, "onCreate: -------->");
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        mMediaStoreCompat = new MediaStoreCompat(this);
        // getCameraPath dereferences captureStrategy later, so a missing strategy is rejected here
        // before any capture can start.
        if (mSpec.captureStrategy == null)
            throw new RuntimeException("Don't forget to set CaptureStrategy.");
        mMediaStoreCompat.setCaptureStrategy(mSpec.captureStrategy);


        jCameraView = findViewById(R.id.jcameraview);
        // Storage, camera and audio are all required; configuring the view is deferred until they
        // are granted.
        requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

    }

    /**
     * If any of the three is missing, all three are requested together under REQUEST_PERMISSION
     * and the answer arrives in onRequestPermissionsResult; otherwise the view is configured
     * immediately.
     */
    private void requestPermission(String permissionWrite, String permissionCamera, String permissionAudio) {
        if (ContextCompat.checkSelfPermission(this, permissionWrite) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissionCamera) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissionAudio) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionCamera, permissionWrite, permissionAudio},
                    REQUEST_PERMISSION);
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, so neither initData nor the dialog runs for
        // them.
        if (requestCode == REQUEST_PERMISSION && grantResults != null) {
            boolean flag = grantResults.length > 0;
            // A single denied entry is enough to refuse; an empty result array counts as denied.
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_DENIED) {
                    flag = false;
                    break;
                }
            }
            // Example: grants {GRANTED, DENIED, GRANTED} set flag to false at the second entry, so
            // the dialog is shown instead of initData.
            if (flag) {
                initData();
            } else {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so its button is the only way out, and it closes the
        // activity without setting a result.
        new AlertDialog.Builder(this).setMessage("权限已被禁用，请授予拍照,录音权限")
                .setPositiveButton("知道了", (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                ).setCancelable(false)
                .create()
                .show();
    }

    /**
     * Configures the camera view; it must run after the permissions are granted and after onCreate
     * has checked mSpec.captureStrategy, which getCameraPath reads.
     */
    private void initData() {
        Log.d(TAG, "initData: ----->");
        // Videos go to the same directory that saveBitmap uses for photos.
        jCameraView.setSaveVideoPath(getCameraPath());
        jCameraView.setFeatures(259);
        jCameraView.setTip("轻触拍照，长按摄像");
        jCameraView.setMediaQuality(1600000);
        // Both a camera error and a missing audio permission end the screen with RESULT_CANCELED
        // and an empty intent.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.w(TAG, "camera error");
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                Log.w(TAG, "camera AudioPermissionError");
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = saveBitmap(bitmap);
                Intent intent = new Intent();
                // saveBitmap returns an empty string when writing fails, and that becomes a
                // cancelled result rather than a Response pointing at a missing file.
                if (path.isEmpty()) {
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    return;
                }
                // Type 0 marks a photo; the captured bitmap supplies width and height.
                intent.putParcelableArrayListExtra("extra_result_selection", getResponseData(0, path, bitmap));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                Log.i(TAG, "url = " + url + ", video = " + url);
                Intent intent = new Intent();
                // Type 1 marks a video, so getResponseData probes it with MediaPlayer for its
                // duration; the first frame supplies width and height.
                intent.putParcelableArrayListExtra("extra_result_selection", getResponseData(1, url, firstFrame));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The left button closes the screen without setResult, which Android reports to the caller
        // as RESULT_CANCELED.
        jCameraView.setLeftClickListener(() -> {
            //左侧按钮点击
            finish();
        });

        Log.i(TAG, DeviceUtil.getDeviceModel());
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the capture directory, named by the current
     * time in milliseconds. For example, a clock of 12345 gives <dir>/picture_12345.jpg. Returns
     * that full path, or an empty string if opening or writing the file throws IOException.
     */
    public String saveBitmap(Bitmap bitmap) {
        String path = getCameraPath();
        long dataTake = System.currentTimeMillis();
        String jpegName = path + File.separator +
                "picture_" + dataTake + ".jpg";
        try {
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // Closing the buffered stream also closes the underlying FileOutputStream, and the
                // finally block does this even when compress or flush throws.
                bos.close();
            }
            return jpegName;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    //文件存储根路径
    private String getCameraPath() {
        // The base is the shared public Pictures directory, created if absent, when the strategy
        // is public, and otherwise the app's own external Pictures directory. A non-null strategy
        // directory then adds one subfolder, so "photo" yields <base>/photo.
        File mediaStorageDir;
        if (mSpec.captureStrategy.isPublic) {
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (mSpec.captureStrategy.directory != null) {
            mediaStorageDir = new File(mediaStorageDir, mSpec.captureStrategy.directory);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        return mediaStorageDir.getPath();
    }

    /**
     * 获取指定文件大小，文件不存在时创建它并返回0
     *
     * @return 文件大小
     */
    private static long getFileSize(File f) throws Exception {
        // The size comes from available() on a freshly opened stream, that is, the bytes remaining
        // from the start of the file.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty, so the reported size is 0; any IO failure
            // propagates to the caller as an Exception.
            f.createNewFile();
            Log.e(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    /**
     * Builds a one-element list describing the file at path. Type 1 means video and 0 means photo,
     * and firstFrame, when not null, supplies width and height.
     */
    private ArrayList<Response> getResponseData(int type, String path, Bitmap firstFrame) {
        ArrayList<Response> responses = new ArrayList<>();
        File file = new File(path);
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        long fileSize = 0;
        try {
            // Only a video is set as the MediaPlayer data source and prepared so that its duration
            // is known. Because one catch covers every read, an exception skips all later steps,
            // leaving duration and fileSize at 0 from that point on.
            if (type == 1) {
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepare();
            }
            duration = mediaPlayer.getDuration();
            fileSize = getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is released in every case, including after a failed prepare.
            mediaPlayer.release();
        }
        Response item = new Response();
        item.type = type;
        item.path = path;
        try {
            item.uri = Uri.fromFile(new File(path)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            item.uri = String.format("file://%s", path);
        }
        item.fileName = PathUtils.getFileName(path);
        if (firstFrame != null) {
            item.width = firstFrame.getWidth();
            item.height = firstFrame.getHeight();
        }
        item.fileSize = fileSize;
        // Duration is narrowed to int to match the Response field.
        item.duration = (int) duration;
        responses.add(item);
        return responses;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view follows the activity lifecycle; onResume and onPause are forwarded to
        // it.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

}
