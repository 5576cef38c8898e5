package com.melrador.logic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melrador.AiHomeApplication;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.CheckRegisterRequest;
import com.melrador.model.login.CheckRegisterResponse;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.user.HttpObjResponse;
import com.melrador.model.user.UserAccessTokenRequest;
import com.melrador.repository.user.UserResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * HttpRequestManager against the backend stand-in: the reply reaches the callback on the main
 * thread as data, or as the server's failure code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class HttpRequestManagerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Records the one callback a request gets. */
    static class Recorder<T> implements HttpRequestCallBack<T> {
        Object data;
        Long failCode;
        Object failMessage;
        int calls;

        @Override
        public void onRequestSuccess(T responseData, boolean isNewWork) {
            data = responseData;
            calls++;
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            failCode = errorCode;
            failMessage = errorMessage;
            calls++;
        }

        Recorder<T> await() throws InterruptedException {
            for (int i = 0; i < 100 && calls == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, calls);
            return this;
        }
    }

    @Test
    public void jsonRequestRoundTripDeliversTheParsedObj() throws Exception {
        CheckRegisterRequest request = new CheckRegisterRequest();
        request.setMobile("13800000001");
        Recorder<CheckRegisterResponse> callBack = new Recorder<>();
        HttpRequestManager.sendJsonRequest(HttpRequestURL.REGISTER_RESULT, request, callBack, CheckRegisterResponse.class);

        assertTrue(((CheckRegisterResponse) callBack.await().data).isRegisterResult());
    }

    @Test
    public void replyWithoutObjPassesTheSuccessCodeAsData() throws Exception {
        SendLoginSmsRequest request = new SendLoginSmsRequest();
        request.setMobile("13800000002");
        Recorder<Object> callBack = new Recorder<>();
        HttpRequestManager.sendRequest(HttpRequestURL.SEND_VERIFYCODE, request, callBack, Object.class);

        assertEquals(ResponseCode.HTTP_SUCCESS, callBack.await().data);
    }

    @Test
    public void failureCodeAndMessageReachTheCallback() throws Exception {
        UserAccessTokenRequest noToken = new UserAccessTokenRequest();
        noToken.setAccessToken("");
        Recorder<HttpObjResponse> first = new Recorder<>();
        HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, noToken, first, HttpObjResponse.class);
        assertEquals(Long.valueOf(1048577L), first.await().failCode);

        UserAccessTokenRequest badToken = new UserAccessTokenRequest();
        badToken.setAccessToken("not-a-token-the-server-issued");
        Recorder<HttpObjResponse> second = new Recorder<>();
        HttpRequestManager.sendRequest(HttpRequestURL.CHECK_ACCESSTOKEN, badToken, second, HttpObjResponse.class);
        assertEquals(Long.valueOf(1048579L), second.await().failCode);
        assertEquals("登录已失效，请重新登录", second.failMessage);
        assertNull(second.data);
    }

    @Test
    public void chooseSexSendsTheGenderToTheApiServerOfTheConfigAsset() throws Exception {
        com.google.gson.JsonObject account = BackendServer.start().store().account("13800000002");
        UserInfoModel user = new UserInfoModel();
        user.setMoblieNumber("13800000002");
        user.setAccessToken(BackendServer.start().store().login(account).get("accessToken").getAsString());
        UserResource.saveUserInfo(user);
        Recorder<Object> callBack = new Recorder<>();
        HttpRequestManager.chooseSex(Robolectric.buildActivity(Activity.class).setup().get(), "2", callBack);

        assertEquals(ResponseCode.HTTP_SUCCESS, callBack.await().data);
        assertEquals("2", account.get("sex").getAsString());
    }

    @Test
    public void httpErrorIsReportedAsFailed() throws Exception {
        HttpRequestURL missing = new HttpRequestURL(HttpConfig.API_URL + "no/such/endpoint", HttpRequestURL.POST);
        Recorder<Object> callBack = new Recorder<>();
        HttpRequestManager.sendRequest(missing, new HttpBaseRequest(), callBack, Object.class);

        assertEquals(ResponseCode.HTTP_FAILED, callBack.await().failCode);
    }
}
