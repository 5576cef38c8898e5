/*
 * Runs the runtime permission check for one Activity. checkPermission collects every listed
 * permission not yet granted, which is currently only write external storage. If any are missing
 * it requests them, either at once or after an OK/Cancel dialog, and returns false. It returns
 * true only when nothing is missing. The owning Activity must forward its own
 * onRequestPermissionsResult call here, which handles request code 124 and shows a toast when any
 * result is not granted.
 */
package com.melrador.android.media.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查类
 * 按需申请-需要到申请使用的地方判断并调用
 */
public class PermissionChecker {

    private Activity mActivity;
    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results for other request codes are ignored.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    public PermissionChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * 校验权限
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty results array counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Check the permission **/
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission() {
        // permissionsList holds the manifest names passed to the system, and permissionsNeeded
        // holds readable labels for the dialog, added in the same order.
        final List<String> permissionsList = new ArrayList<>();
        final List<String> permissionsNeeded = new ArrayList<>();

        //需要所有开启权限的在这里添加
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write external storage");

        if (permissionsNeeded.size() > 0) {

            // For example, with the single label "Write external storage" the message is "You need
            // to grant access to Write external storage". Each further label would be appended
            // after ", ".
            String message = "You need to grant access to " + permissionsNeeded.get(0);
            for (int i = 1; i < permissionsNeeded.size(); i++)
                message = message + ", " + permissionsNeeded.get(i);

            // Only the first missing permission's rationale flag picks the branch. When it is
            // false, the request is deferred to the dialog's OK button. Both branches return
            // false, so the caller must wait for the result callback before going on.
            if (!mActivity.shouldShowRequestPermissionRationale(permissionsList.get(0))) {

                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                return false;
            }

            mActivity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

            return false;
        }

        return true;
    }

    /**
     * Cancel has a null listener, so it only dismisses the dialog and no request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean result = true;
        // Returns true when the permission is already granted. Otherwise it appends the permission
        // to the list and returns false. checkSelfPermission needs API 23, hence the TargetApi
        // annotation.
        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            result = false;
        }

        return result;
    }

    /**
     * When results are returned this method is called.
     * 授权回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // A denial only shows a toast. Nothing is retried here.
                if (!verifyPermissions(grantResults)) {
                    Toast.makeText(mActivity, "some permissions denied", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
        }
    }
}
