package com.melrador.sdk.android.patch;

import java.io.File;

public class PatchConfig {
    public static final String TAG = "PatchSDK";
    /**
     * These two are not final, unlike the others, so they can be reassigned.
     */
    public static String PATCH_SERVER_URL = "https://api.patch-host.example/hotUpdate/queryHotUpdateNew";
    public static String PATCH_SERVER_PATH = "https://api.patch-host.example/";
    public static final String PATCH_PARENT_PATH = "/melrador-patch";
    public static final String BUNDLES_AREA = "/bundles";
    /**
     * With "/" as separator this is "/melrador-patch/download".
     */
    public static final String DOWNLOAD_AREA = PATCH_PARENT_PATH + File.separator + "download";
}
