/*
 * Static helpers that hand a JavaScript bundle to a CatalystInstance, either from the app's assets
 * or from a file path with its source URL.
 */
package com.melrador.reactnative;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;

public class BridgeUtil {
    public static void loadScriptFromAsset(Context context, CatalystInstance instance,
                                           String assetName, boolean loadSynchronously) {
        if (!assetName.startsWith("assets://")) {
            assetName = "assets://" + assetName;
        }

        instance.loadScriptFromAssets(context.getAssets(), assetName, loadSynchronously);
    }

    public static void loadScriptFromFile(String fileName, CatalystInstance instance,
                                          String sourceURL, boolean loadSynchronously) {
        instance.loadScriptFromFile(fileName, sourceURL, loadSynchronously);
    }
}
