/*
 * Small collection helpers: a null-safe emptiness test, and a joiner that renders a Stack of pages
 * as a slash-separated path.
 */
package com.melrador.sdk.android.analytics.utils;

import java.util.List;
import java.util.Stack;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 页面路径，自底向上以 "/" 连接，如 [home, detail] 为 "home/detail"
     */
    public static String stack2String(Stack<?> stack) {
        StringBuilder sb = new StringBuilder();
        // Stack extends Vector, so iteration runs from the bottom (first pushed) to the top; an
        // empty stack gives an empty string.
        for (Object page : stack) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(page);
        }
        return sb.toString();
    }
}
