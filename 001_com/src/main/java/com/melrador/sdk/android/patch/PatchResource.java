/*
 * Builds the patch directories under the app's files dir from PatchConfig path segments, creating
 * them on every call, and derives bundle file names from module names.
 */
package com.melrador.sdk.android.patch;

import android.content.Context;

import java.io.File;

/**
 * 补丁相关的本地目录与资源
 */
public class PatchResource {

    /**
     * 补丁包下载目录
     */
    public static String getPatchDownloadDir(Context context) {
        return mkdirs(context.getFilesDir().getPath() + PatchConfig.DOWNLOAD_AREA);
    }

    /**
     * 模块解压目录
     */
    public static String getModulesDir(Context context) {
        return mkdirs(context.getFilesDir().getPath() + PatchConfig.PATCH_PARENT_PATH + PatchConfig.BUNDLES_AREA);
    }

    /**
     * 模块bundle文件名，与默认模块的命名一致，如 home.index.android.bundle
     */
    public static String getModuleBundleFileName(String moduleName) {
        // Lowercased, so Home and HOME both map to home.index.android.bundle.
        return moduleName.toLowerCase() + ".index.android.bundle";
    }

    public static String getUserInfo() {
        // Throws NullPointerException if PatchManager has not been initialised.
        return PatchManager.getInstance().getUserInfo();
    }

    private static String mkdirs(String path) {
        // Returns the path even when the directory already exists, in which case mkdirs just
        // returns false.
        new File(path).mkdirs();
        return path;
    }
}
