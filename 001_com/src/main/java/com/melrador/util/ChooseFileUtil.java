package com.melrador.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 选择文件: asks whether to take a photo or pick a picture; the activity gets the picture in
 * onActivityResult with request code 100 (camera) or 101 (album).
 */
public class ChooseFileUtil {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;

    private final Activity mActivity;

    public ChooseFileUtil(Activity activity) {
        mActivity = activity;
    }

    public void showDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
                    }
                })
                .show();
    }
}
