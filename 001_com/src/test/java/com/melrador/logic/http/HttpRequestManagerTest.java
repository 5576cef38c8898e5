/*
 * Starts a local BackendServer once and sends two requests through HttpRequestManager.sendRequest,
 * each with a Recorder as its callback. Results come back on the main thread, and under
 * Robolectric that queue runs only when it is idled. Recorder.await therefore sleeps and drains
 * the main looper until a callback arrives, then requires exactly one. One test expects the
 * success code as data for a reply without obj; the other expects HTTP_FAILED for an endpoint that
 * does not exist.
 */
package com.melrador.logic.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrador.AiHomeApplication;
import com.melrador.model.login.SendLoginSmsRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * HttpRequestManager against the backend stand-in: a reply without obj reaches the callback on the
 * main thread as the success code, and an HTTP error as failed.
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
        /**
         * Typed Object so the same field can be compared against a code constant as well as a
         * model.
         */
        Object data;
        Long failCode;
        /**
         * Both callbacks add to this one count, so await can catch a request that was answered
         * twice or on both paths.
         */
        int calls;

        @Override
        public void onRequestSuccess(T responseData, boolean isNewWork) {
            data = responseData;
            calls++;
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMessage) {
            failCode = errorCode;
            calls++;
        }

        Recorder<T> await() throws InterruptedException {
            // Up to 100 rounds of 50 ms, about five seconds, stopping as soon as a callback has
            // been counted.
            for (int i = 0; i < 100 && calls == 0; i++) {
                Thread.sleep(50);
                // Idling the main looper runs the callbacks posted to it; without this, calls
                // would stay zero.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one call, so a success followed by a failure fails the test too.
            assertEquals(1, calls);
            return this;
        }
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
    public void httpErrorIsReportedAsFailed() throws Exception {
        // A path under the configured API base that the server does not serve, sent as POST with
        // an empty base request.
        HttpRequestURL missing = new HttpRequestURL(HttpConfig.API_URL + "no/such/endpoint", HttpRequestURL.POST);
        Recorder<Object> callBack = new Recorder<>();
        HttpRequestManager.sendRequest(missing, new HttpBaseRequest(), callBack, Object.class);

        assertEquals(ResponseCode.HTTP_FAILED, callBack.await().failCode);
    }
}
