package com.melrador.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The first num items joined with "、": [北欧, 现代, 简约] and 2 give "北欧、现代".
     */
    public static String list2String(List<String> list, int num) {
        return TextUtils.join("、", list.subList(0, Math.min(num, list.size())));
    }
}
