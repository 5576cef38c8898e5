/*
 * Tests the real-name verification form against BackendServer, which is started once per class.
 * Before each test a user is signed in through the real login API and saved with UserResource.
 * submit() builds a fresh form, fills in the name and ID number, taps commit and waits until
 * either an activity has started or a toast has shown. An accepted number leads to
 * AttestationResultActivity with result true, and the number is saved on the stored user. A
 * rejected number leads to the same page with result false and the backend's message. An empty
 * name never leaves the form and shows a toast instead.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The real-name check: name and ID number go to the backend, then the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class AttestationActivityTest {
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // blockingFirst waits on the test thread for the login response. The user is therefore
        // saved before any test body runs.
        HttpResponse<UserInfoModel> login = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL)
                .userLogin(new UserLoginRequest("13800000003", "abc12345")).blockingFirst();
        UserResource.saveUserInfo(login.getObj());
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

    private Intent submit(String name, String idCard) throws InterruptedException {
        ActivityController<AttestationActivity> form = Robolectric.buildActivity(AttestationActivity.class,
                new Intent(app, AttestationActivity.class)).setup();
        ((EditText) form.get().findViewById(R.id.et_name)).setText(name);
        ((EditText) form.get().findViewById(R.id.et_id_card)).setText(idCard);
        form.get().findViewById(R.id.tv_commit).performClick();
        // The poll waits for either outcome: a started activity or a toast.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Returns null when no activity was started, which is what the empty-name case asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aValidIdIsSavedOnTheUserAndTheResultPageSaysSo() throws Exception {
        Intent result = submit("张三", "11010519491231002X");
        assertEquals(AttestationResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("result", false));
        // The accepted number is now stored on the saved user.
        assertEquals("11010519491231002X", UserResource.getUserInfo().getIdCardNum());

        AttestationResultActivity page = Robolectric.buildActivity(AttestationResultActivity.class, result).setup().get();
        assertEquals("实名认证成功", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void aWrongIdShowsTheBackendsReasonAndAnEmptyNameIsAskedFor() throws Exception {
        // This number shares its first 17 characters with the accepted one. The backend rejects
        // it, and the result extra is false.
        Intent result = submit("李四", "110105194912310021");
        assertFalse(result.getBooleanExtra("result", true));
        AttestationResultActivity page = Robolectric.buildActivity(AttestationResultActivity.class, result).setup().get();
        assertEquals("身份证号码有误，认证失败", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
        // For a failed result, the page's commit button shows its own label, offering another
        // attempt.
        assertEquals("去认证", ((TextView) page.findViewById(R.id.tv_commit)).getText().toString());

        // The empty name is caught on the form itself: no activity starts and a toast asks for the
        // name.
        assertNull(submit("", "11010519491231002X"));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    }
}
