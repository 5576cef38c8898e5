/*
 * Shared constants for the analytics SDK: event field keys, the preferences file name, the
 * preference key under which pending crash reports are stored as JSON, and production and test
 * upload base URLs.
 */
package com.melrador.sdk.android.analytics.entity;

public interface Constants {
    Integer QUERY_COUNT = 10;

    String ACTION = "action";
    //标签
    String LABEL = "label";
    //用户订单类型
    String USER_ORDER_TYPE = "用户订单类型";
    //价值
    String VALUE = "value";

    //Google analytics ID
    String PROPERTY_ID = "UA-00000000-0";

    //偏好存储名称
    String PREFERENCE_NAME = "zhimaiquan";

    //崩溃信息节点
    String CRASH_DADA = "crash_dada";

    //上传endPoint生产环境
    String MELRADOR_BASE_URL_PRD = "https://api.collector.example/app-collector/";

    //上传endPoint测试环境
    String MELRADOR_BASE_URL_SIT = "https://api.sit.collector.example/app-collector/";

}
