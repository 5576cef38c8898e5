/*
 * Shows short toasts through one Toast, made lazily on the application context and reused so that
 * each call replaces the shown text instead of queuing another toast.
 */
package com.melrador.ui.helper;

import android.widget.Toast;

import com.melrador.app.ContextManager;
import com.melrador.app.ResourcesManager;
import com.melrador.util.StringUtil;

public class ToastHelper {
    private static Toast mToast = null;

    public static void showToast(String text) {
        try {
            if(null == mToast){
                mToast = Toast.makeText(ContextManager.getAppContext(), "",Toast.LENGTH_SHORT);
            }
            mToast.setText(StringUtil.getText(text));
            mToast.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showToast(int resId) {
        showToast(ResourcesManager.getString(resId));
    }
}
