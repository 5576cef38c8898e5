package com.melrador.service.patch;

import android.content.Context;

/**
 * BundleCacheUtil
 */
public class BundleCacheUtil {

    /**
     * 获取总的内部总的外存路径
     *
     * @param context Context
     * @return
     */
    public static String getDiskCacheDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取内部下载外存路径
     *
     * @param context Context
     * @return
     */
    public static String getDownCacheDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
