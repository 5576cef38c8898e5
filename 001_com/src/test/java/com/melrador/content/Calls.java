package com.melrador.content;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.UserInfoModel;
import com.melrador.repository.user.UserResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The content jobs' tests: signing in through the account API, and a call made as the screens make it. */
public final class Calls {

    /** A session of the stand-in's for the phone (another test may have changed its password). */
    public static void signIn(String phone) throws java.io.IOException {
        backend.Store store = backend.BackendServer.start().store();
        UserResource.saveUserInfo(new com.google.gson.Gson().fromJson(store.login(store.account(phone)), UserInfoModel.class));
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger's tap on the shown text under root (on the shown part of its row when the text is scrolled off), sent to its window. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        Rect shown = new Rect();
        while (!view.getGlobalVisibleRect(shown)) {
            view = (View) view.getParent();
        }
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The answer of HttpRequestManager (sendJsonRequest when json): the parsed data, or the failure code. */
    public static <T> Object send(HttpRequestURL url, Object request, Class<T> type, boolean json) throws InterruptedException {
        Object[] out = new Object[1];
        HttpRequestCallBack<Object> callBack = new HttpRequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data, boolean isNewWork) {
                out[0] = data;
            }

            @Override
            public void onRequestFailed(Long errorCode, Object errorMessage) {
                out[0] = errorCode;
            }
        };
        if (json) {
            HttpRequestManager.sendJsonRequest(url, (HttpBaseRequest) request, callBack, type);
        } else {
            HttpRequestManager.sendRequest(url, request, callBack, type);
        }
        idleUntil(() -> out[0] != null);
        return out[0];
    }
}
