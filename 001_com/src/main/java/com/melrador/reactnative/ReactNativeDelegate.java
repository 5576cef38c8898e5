/*
 * Base of the activity and fragment delegates; it forwards host lifecycle events to a React Native
 * instance. The constructor asks ReactNativeLoader for a root view, registers itself with
 * ReactNativeMessageManager and ReactNativeManager, and takes the instance manager from the view;
 * onDestroy undoes both registrations. The instance manager can still be null right after
 * construction. It is filled in later by init once the React context is initialized, or lazily by
 * getReactInstanceManager and onBackPressed, and every lifecycle method checks it before use.
 */
package com.melrador.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Delegate对应所有的ReactNative界面
 */
public abstract class ReactNativeDelegate {

    protected Activity mActivity;
    protected ModuleInfo mModuleInfo;
    protected String mTag;
    protected ReactInstanceManager mReactInstanceManager;
    protected ReactRootView mReactRootView;
    /**
     * Passed to onHostResume so back presses that JavaScript does not consume return to the host.
     */
    DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;

    /**
     * 加载回调
     */
    public interface LoadRnCallBack {
        void loadSuccess();

        void loadFailed();

        /**
         * Default no-op so callers need only implement the two load outcomes; the delegate itself
         * uses this hook to pick up its instance manager.
         */
        default void onReactContextInitialized() {

        }
    }

    ReactNativeDelegate(Activity activity, DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler, @Nullable ModuleInfo moduleInfo, Bundle bundle, String tag, LoadRnCallBack callBack) {
        this(activity, defaultHardwareBackBtnHandler, moduleInfo, bundle, tag, "", callBack);
    }

    ReactNativeDelegate(Activity activity, DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler, @Nullable ModuleInfo moduleInfo, Bundle bundle, String tag, String loadType, LoadRnCallBack callBack) {
        // A null or empty tag falls back to the module name, which then requires a non-null
        // moduleInfo.
        if (TextUtils.isEmpty(tag)) {
            tag = moduleInfo.getModuleName();
        }
        mTag = tag;
        mActivity = activity;
        this.mModuleInfo = moduleInfo;
        this.mDefaultHardwareBackBtnHandler = defaultHardwareBackBtnHandler;
        // The wrapper forwards load outcomes to the optional caller callback. When the context is
        // initialized it calls init, so the manager is read after the root view has started the
        // application.
        mReactRootView = ReactNativeLoader.load(activity, moduleInfo, bundle, tag, new LoadRnCallBack() {
            @Override
            public void loadFailed() {
                if (callBack != null) {
                    callBack.loadFailed();
                }
            }

            @Override
            public void loadSuccess() {
                if (callBack != null) {
                    callBack.loadSuccess();
                }
            }

            @Override
            public void onReactContextInitialized() {
                init();
            }
        });
        // Registration lets onEventMessage receive native events; onDestroy unregisters to stop
        // delivery.
        ReactNativeMessageManager.getInstance().resigter(this);
        ReactNativeManager.addReactNativeDelegate(this);
        // A cached root view already holds its manager; a freshly created one has none until
        // startReactApplication runs in the loader's listener, so this can leave the field null.
        if (mReactRootView != null) {
            mReactInstanceManager = mReactRootView.getReactInstanceManager();
        }
    }

    /**
     * 从ReactRootView获取ReactInstanceManager
     */
    public void init() {
        this.mReactInstanceManager = mReactRootView.getReactInstanceManager();
    }

    /**
     * Runs on the main thread in posting order. Messages that arrive before the React context
     * exists are dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMessage(NativeEventMessage message) {
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            ReactNativeMessageManager.getInstance().deliveryReactMessage(mReactInstanceManager.getCurrentReactContext(), message);
        }
    }

    public void onResume() {
        try {
            if (mActivity != null && mReactInstanceManager != null) {
                LogUtil.d("ReactNativeDelegate", mTag + " onResume");
                // Resumes the instance manager with the back handler, then also resumes the
                // current React context with the activity.
                mReactInstanceManager.onHostResume(mActivity, mDefaultHardwareBackBtnHandler);
                if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
                    mReactInstanceManager.getCurrentReactContext().onHostResume(mActivity);
                }
            }
        } catch (Exception e) {
            LogUtil.w("ReactNativeDelegate", e.getMessage(), e);
        }
    }

    public void onPause() {
        try {
            if (mActivity != null && mReactInstanceManager != null) {
                // Pause is forwarded only once the React context has a current activity, so a
                // pause before the context is ready is ignored.
                if (mReactInstanceManager.getCurrentReactContext() != null && mReactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
                    mReactInstanceManager.onHostPause(mActivity);
                }
            }
        } catch (Exception e) {
            LogUtil.w("ReactNativeDelegate", e.getMessage(), e);
        }
    }

    public void onDestroy() {
        try {
            if (mActivity != null && mReactInstanceManager != null) {
                mReactInstanceManager.onHostDestroy(mActivity);
            }
            // Unregistration does not depend on a manager existing, so a delegate whose bundle
            // never loaded still stops receiving events.
            ReactNativeMessageManager.getInstance().unregister(this);
            ReactNativeManager.removeReactNativeDelegate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onNewIntent(Intent intent) {
        if (mActivity != null && mReactInstanceManager != null) {
            // Returns true only when the intent was forwarded; otherwise the caller handles it.
            mReactInstanceManager.onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the lazy getter so a manager that became available after construction is still
        // found.
        if (mActivity != null && getReactInstanceManager() != null) {
            try {
                getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableDebug() {

    }

    /**
     * Returns true when React has a context to take the back press; false lets the host handle it,
     * for example while the bundle is still loading.
     */
    public boolean onBackPressed() {
        if (mReactInstanceManager == null) {
            if (mReactRootView != null) {
                mReactInstanceManager = mReactRootView.getReactInstanceManager();
            }
        }
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            mReactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public ReactInstanceManager getReactInstanceManager() {
        // Lazily copies the manager from the root view the first time it becomes available.
        if (mReactInstanceManager == null) {
            if (mReactRootView != null) {
                mReactInstanceManager = mReactRootView.getReactInstanceManager();
            }
        }
        return mReactInstanceManager;
    }

    /**
     * Its type strings are compared with the from argument of ReactNativeLoader.reLoad to choose
     * where the module info is looked up.
     */
    public enum ReactNativeLoadType {
        ASSETS("assets"),
        FILES("files");

        private String mType;

        ReactNativeLoadType(String type) {
            this.mType = type;
        }

        public String getType() {
            return mType;
        }
    }
}
