package com.melrador.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.melrador.AiHomeApplication;
import com.melrador.http.core.HttpResponse;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.UserLoginRequest;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * Password login through the Rx Retrofit API (RetrofitManager), and the start path's token check
 * (HttpApiFactory.getCheckTokenApi) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class TokenCheckTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static int checkToken(String accessToken) throws Exception {
        HttpBaseRequest request = new HttpBaseRequest();
        request.setAccessToken(accessToken);
        HttpBaseResponse body = HttpApiFactory.getCheckTokenApi().checkToken(request).execute().body();
        assertNotNull(body);
        return body.getCode();
    }

    @Test
    public void passwordLoginGivesATokenTheTokenCheckAccepts() throws Exception {
        UserInfoAPI api = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL);

        HttpResponse<UserInfoModel> wrong = api.userLogin(new UserLoginRequest("13800000001", "wrong-password")).blockingFirst();
        assertEquals(2, wrong.getCode());
        assertEquals("手机号或密码错误", wrong.getExt().getMsg());

        HttpResponse<UserInfoModel> login = api.userLogin(new UserLoginRequest("13800000001", "abc12345")).blockingFirst();
        assertEquals(1, login.getCode());
        String token = login.getObj().getAccessToken();
        assertFalse(token.isEmpty());
        assertEquals(1, checkToken(token));
    }

    @Test
    public void tokenCheckAnswersTheLoginExpiredCodes() throws Exception {
        assertEquals(1048577, checkToken(null));
        assertEquals(1048579, checkToken("not-a-token-the-server-issued"));
    }
}
