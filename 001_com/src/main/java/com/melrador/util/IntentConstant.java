/*
 * String keys for extras passed between screens. The sender and the receiver must use the same
 * constant, and each key string here is distinct.
 */
package com.melrador.util;

public class IntentConstant {
	//用于向下一个Activity/Fragment传递参数
	public static final String EXTRA_URL = "extra_string_url";
	public static final String EXTRA_BOOLEAN = "extra_boolean";
	public static final String EXTRA_INT = "extra_int";
	public static final String EXTRA_INT_2 = "extra_int_2";
	public static final String EXTRA_DOUBLE = "extra_double";
	/**
	 * The key string is shortened to extra_serial, unlike the constant name.
	 */
	public static final String EXTRA_SERIALIZABLE = "extra_serial";
	public static final String EXTRA_LONG_1 = "extra_long_1";
	public static final String EXTRA_STRING = "extra_string";
	public static final String EXTRA_STRING_LIST = "extra_string_list";
	public static final String EXTRA_LONG = "extra_long";
}
