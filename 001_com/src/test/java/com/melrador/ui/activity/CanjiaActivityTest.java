/*
 * Opens CanjiaActivity the way an advertisement link does, with no extras, for a user signed in
 * through the real login API. It checks that the web view loads the bargain URL carrying the
 * access token and fromApp=1. It then drives the page's upload request. uploadFile receives JSON
 * naming a bucket and a callback. The album entry of the chooser dialog is picked, and a 2048-byte
 * file comes back as the picked result. The test waits until the page receives a javascript: call
 * to that callback with the stored file's address, then downloads that address to compare the
 * bytes.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBridgeWebView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The bargain page opened from an "aijia://4" advertisement, and its file upload for the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class CanjiaActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class. The login, the upload token and the file storage all go
        // through it.
        BackendServer.start();
    }

    /**
     * Polls up to 100 times, 50 ms apart, draining the main looper on each round; it returns
     * silently if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedInUserOpensTheBargainPageAndItsUploadIsStoredAndHandedToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpResponse<UserInfoModel> login = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL)
                .userLogin(new UserLoginRequest("13800000003", "abc12345")).blockingFirst();
        UserResource.saveUserInfo(login.getObj());
        // The token is kept because the page's URL must carry it.
        String token = login.getObj().getAccessToken();

        // an "aijia://4" advertisement opens the page with no extras (NativeAdvertiseManager.jump)
        Intent started = new Intent(app, CanjiaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK matches a start from a non-activity context, which the platform
        // requires that flag for.
        ActivityController<CanjiaActivity> controller = Robolectric.buildActivity(CanjiaActivity.class, started).setup();
        CanjiaActivity activity = controller.get();
        WebView web = ((PullToRefreshBridgeWebView) activity.findViewById(R.id.webview_canjia)).getRefreshableView();
        // The loaded URL is CANJIA_URL followed by the accessToken parameter with the signed-in
        // user's token and then fromApp=1.
        assertEquals(HttpConfig.CANJIA_URL + "accessToken=" + token + "&fromApp=1", shadowOf(web).getLastLoadedUrl());

        // the page asks for a picture; the user takes one from the album
        activity.uploadFile("{\"bucketName\":\"bargain\",\"cb\":\"onUploaded\"}");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser starts a pick for a result, identified by request code 101.
        shadowOf(chooser).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        // The picture is 2048 zero bytes, so the downloaded copy can be compared exactly.
        File picture = new File(app.getCacheDir(), "bargain.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        // The pick result is delivered by hand with the file's URI as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the token comes from the backend, the file goes to the upload host, and the page gets the stored file's address
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String call = shadowOf(web).getLastLoadedUrl();
        // The pattern ties the function name to cb and the path segment to bucketName. These are
        // followed by a u-prefixed number and a numeric file name.
        assertTrue(call, call.matches("javascript:onUploaded\\('http://127\\.0\\.0\\.1:8780/upload/bargain/u\\d+/\\d+'\\)"));
        // The address between the first and last single quote is opened, and it must return
        // exactly the 2048 bytes that were written.
        try (java.io.InputStream stored = new java.net.URL(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''))).openStream()) {
            assertArrayEquals(new byte[2048], stored.readAllBytes());
        }
        controller.destroy();
    }
}
