/*
 * Hosts a React Native module inside a Fragment. The fragment supplies the activity and must
 * implement DefaultHardwareBackBtnHandler, and the module name is used as the cache tag.
 * onHiddenChanged maps hide and show to pause and resume, because hiding a fragment does not run
 * its lifecycle pause.
 */
package com.melrador.reactnative;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.melrador.sdk.android.patch.model.ModuleInfo;

/**
 * Delegate 对应所有的ReactNative fragment界面
 */
public class ReactNativeFragmentDelegate extends ReactNativeDelegate {

    public ReactNativeFragmentDelegate(Fragment fragment, @Nullable ModuleInfo moduleInfo, Bundle bundle, LoadRnCallBack callBack) {
        // getActivity() is read here, so the fragment must already be attached.
        // moduleInfo.getModuleName() is called, so moduleInfo must be non-null.
        super(fragment.getActivity(), (DefaultHardwareBackBtnHandler) fragment, moduleInfo
                , bundle, moduleInfo.getModuleName(), callBack);
    }

    public ReactNativeFragmentDelegate(Fragment fragment, @Nullable ModuleInfo moduleInfo, Bundle bundle, String tag, LoadRnCallBack callBack) {
        super(fragment.getActivity(), (DefaultHardwareBackBtnHandler) fragment, moduleInfo
                , bundle, moduleInfo.getModuleName(), callBack);
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }
}
