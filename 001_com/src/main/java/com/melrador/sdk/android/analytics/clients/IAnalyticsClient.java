package com.melrador.sdk.android.analytics.clients;

import com.melrador.sdk.android.analytics.entity.EventEntity;

import java.util.Map;

/**
 * Common interface for the tracking clients. Implementations may leave calls empty: each client
 * shown does so for some methods.
 */
public interface IAnalyticsClient {

    /**
     * iHome埋点
     */
    int IHOME = 0;

    /**
     * 神策平台
     */
    int SENSORSDATA = 1;


    /**
     * Called before tracking. The iHome client uploads stored events here; the Sensors client
     * starts its SDK here.
     */
    void init();

    /**
     * 自定义事件
     *
     * @param eventEntity
     */
    void trackEvent(EventEntity eventEntity);

    /**
     * 页面SDK追踪
     * @param url
     * @param strTitle
     * @param params
     */
    void trackScreen(String url, String strTitle, Map<String, Object> params);

    /**
     * 页面SDK追踪
     * @param entity
     */
    void trackScreen(EventEntity entity);

    /**
     * Records an event named by eventId, with strName as its display name.
     */
    void trackEvent(String eventId, String strName, Map<String, Object> params);

    /**
     * 页面点击统计 记录某个页面的某个元素点击
     * @param pageName 页面名称
     * @param strElementId 元素ID
     * @param strName 元素名称
     * @param params 携带参数值 可传null
     */
    void trackPageEvent(String pageName, String strElementId, String strName, Map<String, Object> params);


    /**
     * 登录 数据统计绑定用户
     *
     * @param userId
     */
    void login(String userId);

    /**
     * 退出登录取消绑定用户
     */
    void logout();

    /**
     * 设置用户属性
     *
     * @param pro
     */
    void profileSet(Map<String, Object> pro);

    /**
     * 注册自定义属性  全局统计都会被添加
     *
     * @param mapParams
     */
    void registerSuperProperties(Map<String, Object> mapParams);

    /**
     * 取消注册自定义属性
     *
     * @param strProperty
     */
    void unregisterSuperProperty(String strProperty);

    /**
     * 清除注册的自定义属性
     */
    void clearSuperProperties();

    void addDefaultTracker(Object defaultTracker);

}
