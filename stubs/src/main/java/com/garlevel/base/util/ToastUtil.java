/*
 * Stand-in for the LLPay SDK's (com.garlevel) toast helper, which isn't served.
 */
package com.garlevel.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
