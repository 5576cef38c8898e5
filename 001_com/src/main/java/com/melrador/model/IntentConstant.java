/*
 * Key strings for putting values into page intents and reading them back out. The sender and the
 * receiver must use the same key and the same value type, or the reader gets its default. Each
 * constant has its own distinct string value, so two different keys never clash in one intent.
 */
package com.melrador.model;

/**
 * 功能描述:Intent页面传值常量类,进行统一管理
 */
public class IntentConstant {

    /**
     * 页面功能
     */
    public static final String NEXT_ACTIVITY = "next_activity";

    public final static String APP_ROUTER = "app_router";

    public static final String EXTRA_STRING = "extra_string";

    public static final String EXTRA_STRING_2 = "extra_string_2";

    public static final String EXTRA_STRING_3 = "extra_string_3";

    public static final String EXTRA_INT = "extra_int";

    public static final String EXTRA_INT_2 = "extra_int_2";

    public static final String EXTRA_INT_3 = "extra_int_3";

    public static final String EXTRA_INT_RN = "extra_int_rn";

    public static final String EXTRA_BOOLEAN = "extra_boolean";

    public static final String EXTRA_BOOLEAN_2 = "extra_boolean_2";

    public static final String EXTRA_SERIALIZABLE = "extra_serial";

    public static final String EXTRA_SERIALIZABLE_2 = "extra_serial_2";

    public static final String EXTRA_LONG = "extra_long";

    /**
     * EXTRA_LONG, EXTRA_LONG_1 and EXTRA_LONG_2 are three separate keys, so one intent can carry
     * three long values.
     */
    public static final String EXTRA_LONG_1 = "extra_long_1";

    public static final String EXTRA_LONG_2 = "extra_long_2";

    public static final String EXTRA_STRING_LIST = "extra_string_list";

    public static final String EXTRA_DOUBLE = "extra_double";

    /**
     * Its value differs from EXTRA_STRING, so a URL and a plain string can travel together in one
     * intent.
     */
    public static final String EXTRA_URL = "extra_string_url";
}
