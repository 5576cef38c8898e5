package com.melrador.logic.http.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing to QQ and WeChat: without the apps the QQ listener hears "not installed" and nothing is
 * sent; with WeChat present the share goes to it for the scene asked.
 */
@RunWith(RobolectricTestRunner.class)
public class SNSShareManagerTest {

    @Test
    public void withoutTheAppsQQReportsNotInstalledAndNothingIsSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SNSShareManager manager = SNSShareManager.getInstance(activity);
        assertFalse(manager.isQQClientAvailable());
        assertFalse(manager.isWxAppInstalledAndSupported());

        String[] heard = new String[1];
        manager.shareToQQ(activity, new IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                heard[0] = "complete";
            }

            @Override
            public void onError(UiError e) {
                heard[0] = "error " + e.errorCode;
            }

            @Override
            public void onCancel() {
                heard[0] = "cancel";
            }
        }, "http://127.0.0.1/card.png", "http://127.0.0.1/page", "标题", "描述");
        assertEquals("error -6", heard[0]);

        manager.shareToWeiXin("http://127.0.0.1/page", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "标题", "描述", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void momentsShareGoesToWeChatWithTheTimelineScene() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x22000001);
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        SNSShareManager manager = SNSShareManager.getInstance(activity);
        manager.shareToWeiXin("http://127.0.0.1/page", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "标题", "描述", 1);
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("标题", sent.getStringExtra("_wxobject_title"));

        manager.shareWechatBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 0);
        assertEquals(0, shadowOf(activity.getApplication()).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}
