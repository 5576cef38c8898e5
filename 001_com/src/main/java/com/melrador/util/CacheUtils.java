package com.melrador.util;

import java.io.File;

/**
 * 缓存大小与清理
 */
public class CacheUtils {

    /**
     * @return the bytes of every file under the folder
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static String getFormatSize(long size) {
        return FileUtils.formatSize(size);
    }

    /**
     * Empties the cache folder and keeps the folder itself.
     */
    public static void deleteFileCache(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteAllFileCache(child);
            }
        }
    }
}
