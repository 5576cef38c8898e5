/*
 * Holds the fixed settings for calling the open API: the developer ID and secret, the
 * administrator token and the HTTPS host and port.
 */
package com.melrador.logic.http.lecheng;

/**
 * 功能描述: 乐橙云配置信息
 */
public class LCConfig {

    public static final String APPID = "YOUR_APP_ID";       //自己的开发者ID

    public static final String APPSECRET = "YOUR_APP_SECRET";     //myAPPSECRET

    //注册的接口管理员token,注册用户时使用
    public static final String ADMINTOKEN = "YOUR_ADMIN_TOKEN";

    //这里是接口使用的域名，因为会使用https请求，所以需要设置好域名和端口号
    public static final String OPENURL = "openapi.lechange.cn:443";


}
