package com.melrador.constant;

/**
 * 功能描述: 服务器地址配置. The base URLs come from one setting, the system property
 * {@code melrador.server} (scheme://host:port/), whose default is the loopback address,
 * where the backend stand-in answers.
 */
public class Config {

    /** 服务器根地址 */
    public static final String SERVER = System.getProperty("melrador.server", "http://127.0.0.1:8780/");
    /** 接口地址 */
    public static final String API_URL = SERVER + "api/";
    /** H5 页面地址 */
    public static final String M_URL = SERVER + "m/";
    /** 文件上传地址 */
    public static final String UPLOAD_API_URL = SERVER + "upload/";
    /** 魔看直播接口地址 */
    public static final String MOKAN_API_URL = SERVER + "mokan/";
    /** 是否线上环境 */
    public static final boolean IS_ONLINE = false;
    /** 七鱼客服 appKey: none is made here; the customer-service stand-in takes any value */
    public static final String QIYU_APPKEY = "";
    /** 直播 SDKAppID (TRTC, IM, whiteboard): none is made here; the live stand-ins take any number */
    public static final String LIVE_APP_ID = "0";
}
