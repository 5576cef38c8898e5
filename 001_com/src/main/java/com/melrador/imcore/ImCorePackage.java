/*
 * Registers this library's native modules with React Native and supplies no view managers.
 */
package com.melrador.imcore;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImCorePackage implements ReactPackage {

    List<NativeModule> modules;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The notify module comes from getInstance, while the other three are constructed anew on
        // each call.
        return Arrays.<NativeModule>asList(
                ImNotifyModule.getInstance(reactContext),
                new ImCoreModule(reactContext),
                new ImDBModule(reactContext),
                new RNThumbnailModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
