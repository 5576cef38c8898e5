/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMManager: Tencent's IM cloud and its native library can't
 * be had here. It keeps the SDK config, the signed-in user and the client's listeners; sign-in
 * accepts any non-empty id and signature (no signature is checked), and callbacks come on the main
 * thread, as the SDK gives them. Groups are kept by TIMGroupManager.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    /** 参数非法 (the IM error table's code for invalid parameters) */
    static final int ERR_INVALID_PARAMETERS = 10004;
    /** no user is signed in */
    static final int ERR_NOT_LOGGED_IN = 6025;

    private static final TIMManager instance = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final TIMUserConfig userConfig = new TIMUserConfig();
    private TIMSdkConfig config;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public int init(Context context, TIMSdkConfig config) {
        this.config = config;
        return 0;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (config == null || TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(() -> callBack.onError(ERR_INVALID_PARAMETERS, "sdk not initialized or empty identifier/userSig"));
            return;
        }
        loginUser = identifier;
        post(callBack::onSuccess);
    }

    public void logout(final TIMCallBack callBack) {
        if (loginUser == null) {
            post(() -> callBack.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        loginUser = null;
        post(callBack::onSuccess);
    }

    String loginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /** Hands a message to this client's message listeners, on the main thread. */
    void deliver(final TIMMessage message) {
        post(() -> {
            for (TIMMessageListener l : messageListeners) {
                if (l.onNewMessages(Collections.singletonList(message))) {
                    break;
                }
            }
        });
    }

    /** Hands a group tip to this client's group event listener, on the main thread. */
    void tips(final TIMGroupTipsElem elem) {
        post(() -> {
            TIMGroupEventListener l = userConfig.groupEventListener;
            if (l != null) {
                l.onGroupTipsEvent(elem);
            }
        });
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }
}
