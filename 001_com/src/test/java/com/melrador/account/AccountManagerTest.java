/*
 * Runs a password login end to end under Robolectric against a local BackendServer. launchLogin,
 * called from a plain caller activity, must start AccountActivity. The test then builds the
 * password screen itself, with the request body and login type that activity would pass. A wrong
 * password must surface the server's message as a toast. The right one must finish the screen with
 * RESULT_OK and a JSON user holding the mobile number and a non-empty access token.
 */
package com.melrador.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.AiHomeApplication;
import com.melrador.account.activity.AccountActivity;
import com.melrador.account.activity.AccountOtherActivity;
import com.melrador.constant.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The account module against the backend stand-in: a password login from launchLogin to the
 * result the caller gets, after a wrong password is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AiHomeApplication.class)
public class AccountManagerTest {

    /**
     * The server is started once, before any test, because the login clicks send requests that
     * need it running.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void passwordLoginReturnsTheSignedInUserToTheCaller() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The request body given to launchLogin is read back from the started intent below, so the
        // password screen gets exactly what the caller passed.
        AccountManager.getInstance().launchLogin(new AccountManager.Options(caller, Config.API_URL).setRequestBody("{\"osType\":2}"));
        // getNextStartedActivity consumes the recorded intent, and launchLogin must have started
        // it synchronously; otherwise getComponent fails on null.
        Intent launched = shadowOf(caller).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), launched.getComponent().getClassName());

        // the password screen, as AccountActivity opens it
        Intent intent = new Intent(caller, AccountOtherActivity.class)
                .putExtra(AccountOtherActivity.ACCOUNT_REQUEST_COMMON_BODY, launched.getStringExtra(AccountManager.ACCOUNT_REQUEST_COMMON_BODY))
                .putExtra(AccountOtherActivity.ACCOUNT_LAUNCH_TYPE, LoginType.LOGIN_WITH_PWD.getValue());
        AccountOtherActivity screen = Robolectric.buildActivity(AccountOtherActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_mobile)).setText("13800000001");
        EditText password = screen.findViewById(R.id.edit_password);
        password.setText("wrong-pass");
        screen.findViewById(R.id.btn_login).performClick();
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // round so that work posted there can run; it stops as soon as any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast()); // the converter's error, told by the screen
        // The first attempt's toast stays the latest toast, so the second wait watches isFinishing
        // instead of toasts.
        password.setText("abc12345");
        screen.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The signed-in user comes back as JSON text under LOGIN_RESULT in the result intent, not
        // as a parcelable.
        JsonObject user = JsonParser.parseString(shadowOf(screen).getResultIntent().getStringExtra(AccountActivity.LOGIN_RESULT)).getAsJsonObject();
        assertEquals("13800000001", user.get("mobile").getAsString());
        assertFalse(user.get("accessToken").getAsString().isEmpty());
    }
}
