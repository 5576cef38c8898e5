package com.melrador.sdk.android.patch;

import com.melrador.constant.Config;

import java.io.File;

public class PatchConfig {
    public static final String TAG = "PatchSDK";
    /**
     * These two are not final, unlike the others, so they can be reassigned. By default the patch
     * server is the app's API server that com.melrador.constant.Config names.
     */
    public static String PATCH_SERVER_URL = Config.API_URL + "hotUpdate/queryHotUpdateNew";
    public static String PATCH_SERVER_PATH = Config.API_URL;
    public static final String PATCH_PARENT_PATH = "/melrador-patch";
    public static final String BUNDLES_AREA = "/bundles";
    /**
     * With "/" as separator this is "/melrador-patch/download".
     */
    public static final String DOWNLOAD_AREA = PATCH_PARENT_PATH + File.separator + "download";
}
