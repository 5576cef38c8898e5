/*
 * Treats null, zero-length char sequences, and empty collections and maps as empty; anything else
 * is not empty, including an empty array or a string of spaces.
 */
package com.melrador.sdk.android.core.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空：null、空字符串、空集合、空Map
 */
public final class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        return false;
    }
}
