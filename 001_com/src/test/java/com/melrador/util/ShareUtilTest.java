/*
 * Starts the shared BackendServer once for the class and registers a WeChat package with
 * Robolectric's package manager. It then builds a ShareUtil for product 2001 and waits for its
 * share data to load. Tapping the WeChat icon in the menu window must start an activity in
 * com.tencent.mm. That activity's extras must carry scene 0, the product page URL with the sharing
 * user's name and id appended, and the product title from the backend.
 */
package com.melrador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.melrador.AiHomeApplication;
import com.melrador.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * ShareUtil fetches the share model from the backend stand-in, adds the sharing user to the page
 * address, and hands the page to WeChat from the share menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class ShareUtilTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before the class's tests so that ShareUtil's request has a backend to reach.
        BackendServer.start();
    }

    @Test
    public void productPageWithTheUserGoesToWeChatFromTheMenu() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package manager only knows packages installed here, so WeChat is added by
        // hand, with an SDK version under its metadata key, for the share path to find.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x22000001);
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        // A one-element array lets the lambda set the flag. The loop waits up to 100 rounds of 50
        // ms and idles the main looper each round so the load's callback can run.
        boolean[] loaded = new boolean[1];
        ShareUtil shareUtil = new ShareUtil(activity, "佳佳", "10001", ShareUtil.PRODUCT_DETAIL, "2001");
        shareUtil.setRightImgListener(() -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The share must be ready before the menu is used.
        assertTrue(shareUtil.isShare());

        // The WeChat icon's click starts the send; the loop then polls for up to 200 rounds of 50
        // ms until an activity start is recorded.
        shareUtil.getMenuWindow().getContentView().findViewById(R.id.iv_wechat).performClick();
        Intent sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Worked example: user 佳佳 with id 10001 sharing product 2001 gives serverUrl +
        // m/productTextgraph/2001 followed by shuKe_app=true, shuKe_userName=佳佳 and
        // shuKe_simbaUserId=10001, with the name not URL-encoded.
        assertEquals(BackendServer.start().store().serverUrl() + "m/productTextgraph/2001?shuKe_app=true&shuKe_userName=佳佳&shuKe_simbaUserId=10001",
                sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("北欧布艺沙发", sent.getStringExtra("_wxobject_title"));
    }
}
