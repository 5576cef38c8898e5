// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves; written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose tiles need
 * Baidu's servers. The stand-in map needs no set-up, so initialize has nothing to do.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
