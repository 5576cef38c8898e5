/*
 * Stand-in for the LLPay SDK's (com.garlevel) context holder, which isn't served: the SDK's entry
 * (SecurePayService, not served) would set it; here it stays empty.
 */
package com.garlevel.base.util;

import android.content.Context;

public class ContextUtil {
    private static final ContextUtil INSTANCE = new ContextUtil();

    private Context context;

    public static ContextUtil getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
