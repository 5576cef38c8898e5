/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): its sign-in goes through
 * the phone carrier's servers, which can't be had here. It keeps what it is given and signs no one
 * in: every call answers "not available" through the listener the app registers, so the app falls
 * back to its own SMS and password screens. No auth page ever opens.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The code every call answers with: one-key login is not available. */
    public static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_RESULT = "{\"innerDesc\":\"一键登录不可用\"}";

    private static OneKeyLoginManager instance;

    private Context context;
    private String appId;
    private ShanYanUIConfig authThemeConfig;
    private boolean loadingVisibility = true;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        this.appId = appId;
        listener.getInitStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT);
    }

    /** No carrier to ask: the phone number can't be fetched. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT);
    }

    /** The auth page doesn't open, so only the open listener is answered. */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_RESULT);
    }

    /** No auth page is open: nothing to close. */
    public void finishAuthActivity() {
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    public void setLoadingVisibility(boolean visibility) {
        loadingVisibility = visibility;
    }
}
