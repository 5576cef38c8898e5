/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): paying needs the Alipay app and
 * Alipay's servers, which can't be had here. Every payment answers unpaid: resultStatus 6001
 * (用户中途取消, the user left the cashier), in the result string format the SDK returns, and no
 * Alipay account is found on the device. Only a test may set answer to a paid result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String answer = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
