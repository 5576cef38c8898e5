package com.melrador.sdk.android.analytics.http;

/**
 * 统计上报的地址与应用标识；AnalyticsManager.init 写入 baseUrl 与 APP_ID
 */
public class AnalyticsIpConfig {

    public static String baseUrl;

    public static String APP_ID;

    /**
     * 宿主应用包名，偏好存储在它的包下
     */
    public static String packageName = "com.melrador";

    /**
     * 友盟 appKey：友盟由本地替身代替，任何值都可以
     */
    public static String UMENG_APP_ID = "";
}
