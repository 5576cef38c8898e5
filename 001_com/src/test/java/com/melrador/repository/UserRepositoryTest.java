/*
 * Starts a local BackendServer once and calls UserRepository, whose results arrive on the main
 * thread through observed LiveData. Robolectric runs main-looper work only when the looper is
 * idled, so idleUntil sleeps and idles it until an observer has added something. The SMS test
 * expects an ERROR Resource with the server's text for a wrong code. The reset test logs in
 * directly with a Retrofit UserInfoAPI and saves that user. It then resets the password through
 * the repository and proves the change by logging in again with the new password.
 */
package com.melrador.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrador.AiHomeApplication;
import com.melrador.http.core.HttpReqeustCallback;
import com.melrador.http.core.HttpResponse;
import com.melrador.http.core.Status;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.repository.core.Resource;
import com.melrador.repository.user.UserResource;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * UserRepository against the backend stand-in: a failed SMS login reaches the caller as an error
 * Resource with the server's message, and the password reset goes through the secured client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class UserRepositoryTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Up to 100 rounds of 50 ms; it returns early once the list holds an element, and returns
     * silently when time runs out, so the caller's get(0) then fails with an index error.
     */
    private static void idleUntil(List<?> values) throws InterruptedException {
        for (int i = 0; i < 100 && values.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smsLoginWithAWrongCodeGivesTheServersMessage() throws Exception {
        ValidateLoginSmsRequest request = new ValidateLoginSmsRequest();
        request.setMobile("13800000002");
        // A code the server does not accept for this number.
        request.setSms("000000");
        request.setLogin(1);
        List<Resource<UserInfoModel>> values = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emitted Resource is collected, but only
        // the first is checked.
        new UserRepository().sendLogSmsNew(request).observeForever(values::add);
        idleUntil(values);

        // Only the first emission is read, so the repository must emit the error as its first
        // value.
        assertEquals(Status.ERROR, values.get(0).status);
        assertEquals("验证码错误或已过期", values.get(0).message);
    }

    @Test
    public void securedPasswordResetChangesThePassword() throws Exception {
        // Built directly on RetrofitManager, so the login does not go through the repository under
        // test.
        UserInfoAPI api = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL);
        // blockingFirst waits on this thread for the login reply.
        UserInfoModel user = api.userLogin(new UserLoginRequest("13800000003", "abc12345")).blockingFirst().getObj();
        assertNotNull(user);
        // Saved so that the reset request below is sent as this user.
        UserResource.saveUserInfo(user);

        List<HttpBaseResponse> replies = new ArrayList<>();
        new UserRepository().resetPassword("new-pass-7").observeForever(new HttpReqeustCallback<HttpBaseResponse>() {
            @Override
            public void onRespose(HttpBaseResponse response) {
                replies.add(response);
            }
        });
        idleUntil(replies);
        // The reset reply must carry code 1, the same code the second login is held to below.
        assertEquals(1, replies.get(0).getCode());

        // Logging in with the new password must now succeed, which shows the reset reached the
        // server.
        HttpResponse<UserInfoModel> relogin = api.userLogin(new UserLoginRequest("13800000003", "new-pass-7")).blockingFirst();
        assertEquals(1, relogin.getCode());
    }
}
