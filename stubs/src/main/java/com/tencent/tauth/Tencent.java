/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): sharing goes through the QQ app, which can't be
 * had here. shareToQQ looks for the QQ app (com.tencent.mobileqq) on the device for real; where it
 * isn't installed (as here) it hands the listener onError with "not installed" (-6). Where a QQ
 * package is present, the share goes to it as an intent holding the share's fields, and no result
 * comes back from the stand-in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "没有安装手机QQ", null));
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName(QQ_PACKAGE, "com.tencent.open.agent.AgentActivity"));
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivity(intent);
    }
}
