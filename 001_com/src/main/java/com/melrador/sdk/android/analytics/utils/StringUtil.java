/*
 * Turns a Stack into text by concatenating element strings in bottom-to-top order. It joins either
 * every element or only the element just below the top.
 */
package com.melrador.sdk.android.analytics.utils;

import java.util.Stack;

public class StringUtil {
    public static String stack2FromPage(Stack stack) {
        Object[] objects = stack.toArray();
        StringBuffer sb = new StringBuffer();
        // With two or more elements the loop runs exactly once, so [A, B, C] gives "B". With one
        // element or none, everything is joined.
        if (objects.length >= 2) {
            for (int i = objects.length - 2; i < objects.length - 1; i++) {
                sb.append(objects[i]);
            }
        } else {
            for (Object object : objects) {
                sb.append(object);
            }
        }
        return sb.toString();
    }

    public static String stack2String(Stack stack) {
        Object[] objects = stack.toArray();
        StringBuffer sb = new StringBuffer();
        for (Object object : objects) {
            sb.append(object);
        }
        return sb.toString();
    }
}
