package com.sylavia.imagepicker.internal.utils;

/**
 * 路径工具
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The last part of a path, e.g. "a.jpg" for "/x/y/a.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
