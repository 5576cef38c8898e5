package com.melrador.logic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrador.AiHomeApplication;
import com.melrador.model.UserInfoModel;
import com.melrador.util.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * HttpManager (through its subclass LoginManager) against the backend stand-in: the reply's code,
 * message and obj reach the listener on the main thread with the action asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class HttpManagerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static List<ResponseData> login(String password) throws InterruptedException {
        List<ResponseData> results = new ArrayList<>();
        new LoginManager(new CallBackListener() {
            @Override
            public void onResult(int action, ResponseData responseData) {
                assertEquals(HttpAction.LOGIN_ACTION, action);
                results.add(responseData);
            }

            @Override
            public void onError() {
            }
        }).login(HttpAction.LOGIN_ACTION, password, "13800000001");
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results;
    }

    @Test
    public void loginReplyReachesTheListener() throws Exception {
        ResponseData ok = login("abc12345").get(0);
        assertEquals(1, ok.code);
        assertFalse(((UserInfoModel) ok.data).getAccessToken().isEmpty());

        ResponseData wrong = login("wrong-password").get(0);
        assertEquals(2, wrong.code);
        assertEquals("手机号或密码错误", wrong.message);
    }
}
