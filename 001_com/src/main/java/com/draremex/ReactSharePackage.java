package com.draremex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers NativeModule ("NativeUtil") with React Native. The name clashes with React Native's
 * own NativeModule interface, so that one is written out in full.
 */
public class ReactSharePackage implements ReactPackage {

    @Nonnull
    @Override
    public List<com.facebook.react.bridge.NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Arrays.<com.facebook.react.bridge.NativeModule>asList(
                new NativeModule(reactContext)
        );
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
