/*
 * Static helpers that show and dismiss the platform ProgressDialog, either as a plain spinner or
 * as a horizontal bar with a maximum, and that forward toasts to ToastHelper.
 */
package com.melrador.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melrador.ui.helper.ToastHelper;

public class ProgressDialogUtil {

    /**
     * Returns null rather than throwing when the activity is null, so callers must check the
     * result before using it.
     */
    public static ProgressDialog showDialog(Activity activity, String msg) {
        if (null != activity) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.show();
            return progressDialog;
        } else {
            return null;
        }

    }

    /**
     * Horizontal style: the bar starts at 0 of max, and the caller advances it through the
     * returned dialog.
     */
    public static ProgressDialog showDialog(Activity activity, String msg, int max) {
        if (null != activity) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
            progressDialog.setProgress(0);
            progressDialog.show();
            return progressDialog;
        } else {
            return null;
        }

    }

    /**
     * Accepts null, so it can be paired directly with a showDialog call that returned null.
     */
    public static void dismissDialog(ProgressDialog progressDialog) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * The activity argument is not used; the toast goes through ToastHelper alone.
     */
    public static void showToast(Activity activity, String msg) {
        ToastHelper.showToast(msg);
    }
}
