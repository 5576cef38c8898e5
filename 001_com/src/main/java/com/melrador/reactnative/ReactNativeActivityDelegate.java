/*
 * Binds a React Native delegate to a whole Activity. The superclass constructor loads or reuses
 * the root view, and this constructor installs that view as the activity's content and passes the
 * bundle as app properties. onKeyDown adds developer shortcuts only while dev support is enabled;
 * otherwise it returns false so the activity handles the key itself.
 */
package com.melrador.reactnative;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.sdk.android.patch.model.ModuleInfo;

/**
 * Delegate对应所有的ReactNative界面
 */
public class ReactNativeActivityDelegate extends ReactNativeDelegate {

    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    public ReactNativeActivityDelegate(Activity activity, ModuleInfo moduleInfo, Bundle bundle) {
        // The activity must implement DefaultHardwareBackBtnHandler or the cast throws. The
        // "ReactNativeActivity-" prefix gives activity hosts their own cached root view per
        // module. No load callback is passed, so load success and failure are not reported to the
        // caller.
        super(activity, (DefaultHardwareBackBtnHandler) activity, moduleInfo, bundle, "ReactNativeActivity-" + moduleInfo.getModuleName(), null);
        mActivity.setContentView(mReactRootView);
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        mReactRootView.setAppProperties(bundle);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null && mReactInstanceManager.getDevSupportManager().getDevSupportEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                getReactInstanceManager().onBackPressed();
                return true;
            }
            // Reached for keys other than menu and back; a double tap of R, as detected by the
            // recognizer, reloads the JS bundle.
            boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer).didDoubleTapR(keyCode, mActivity.getCurrentFocus());
            if (didDoubleTapR) {
                getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return false;
    }

}
