/*
 * Shared string codes that are compared with the response fields ret_code and error_show_mode,
 * plus the SDK version sent as ver_sdk. URL_TYPE is the only mutable field; it starts at 0, which
 * equals URL_NORMAL.
 */
package com.garlevel.base;

public class Constants {

	/**
	 * 加密信息版本
	 */
	public static final String UBER_ENCRYPT_VERSION = "ue1_0_1";

	/**请求成功的返回码
	 */
	public static final String RETCODE_SUCCESS = "0000";
	
	/**
	 * 错误信息以toast的方式展示
	 */
	public static final String ERROR_SHOW_MODE_TOAST = "0";
	
	/**
	 * 错误信息返回到商户
	 */
	public static final String ERROR_SHOW_MODE_TO_MERCHANT = "1";
	
	/**
	 * 需要短信验证时的ret_code
	 */
	public static final String RETCODE_NEED_SMS="8888";

	/**
	 * 需要修改手机号
	 */
	public static final String RETCODE_NEED_MODIFY_PHONE = "1144";
	
	/**
	 * SDK版本号
	 */
	public static final String VERSION_SDK = "4.0.3";
	/**
	 * url类型
	 */
	public static int URL_TYPE;
	
    /**普通*/
    public static final int URL_NORMAL=0;
    
    /**四要素支付*/
	public static final int URL_FOUR_ELEMENT = 9;
	/**
	 * 四要素补充
	 */
	public static final int URL_FOUR_ELEMENT_REPAY = 10;
}
