/*
 * Event record for the analytics SDK, carrying page, action, user, location, network and version
 * details on top of the inherited timestamp and session id. Equality and hashing use every
 * declared field except duration and ignore the inherited ones, so two events that differ only in
 * dwell time or collection time count as the same.
 */
package com.melrador.sdk.android.analytics.entity;

import java.util.Objects;

/**
 * 事件实体
 */
public class EventMessage extends BaseMessage {
    /**
     * Primitive, so it defaults to 0 rather than null when never set.
     */
    private long duration;//停留时长
    private String accessToken;//token
    private String wanIPAddress;//外网IP
    private String appVersion;//用户本地app版本
    private String actionValue;//操作值
    /**
     * Boxed, so it may be null; Objects.equals in equals treats two nulls as equal.
     */
    private Integer actionType;//操作类型
    private String fromPage;//上一页面
    private String pageName;//页面名称
    private String pageId;//页面标识
    private String eventCategory;//事件分类
    private String actionName;//事件名称
    private String userId;//用户ID
    private String locationCity; // 所在城市
    /**
     * Longitude and latitude are kept as strings, so equals compares their text: "120.1" and
     * "120.10" differ.
     */
    private String locationLog;//地理位置经度
    private String locationLat;// 地理位置纬度
    private String ipAddress;// ip地址
    private String networkType;//网络状况

    public long getDuration() {
        return duration;
    }

    /**
     * Accepts a boxed Long but stores a primitive long, so passing null throws
     * NullPointerException during unboxing.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getWanIPAddress() {
        return wanIPAddress;
    }

    public void setWanIPAddress(String wanIPAddress) {
        this.wanIPAddress = wanIPAddress;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationLog() {
        return locationLog;
    }

    public void setLocationLog(String locationLog) {
        this.locationLog = locationLog;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain EventMessage, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        EventMessage message = (EventMessage) o;
        // All sixteen comparisons are joined by &&, so the inner parentheses don't change the
        // result; every compared field must match, with null matching only null.
        return (Objects.equals(actionType, message.actionType) &&
                Objects.equals(fromPage, message.fromPage) &&
                Objects.equals(pageName, message.pageName) &&
                Objects.equals(pageId, message.pageId) &&
                Objects.equals(eventCategory, message.eventCategory) &&
                Objects.equals(actionName, message.actionName) &&
                Objects.equals(actionValue, message.actionValue) &&
                Objects.equals(userId, message.userId) &&
                Objects.equals(locationCity, message.locationCity) &&
                Objects.equals(locationLog, message.locationLog) &&
                Objects.equals(locationLat, message.locationLat) &&
                Objects.equals(ipAddress, message.ipAddress) &&
                Objects.equals(networkType, message.networkType) &&
                Objects.equals(appVersion, message.appVersion)) &&
                Objects.equals(accessToken, message.accessToken) &&
                Objects.equals(wanIPAddress, message.wanIPAddress);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the sixteen fields that equals compares, so equal events give equal hash
        // codes; two events with durations 3 and 900 but identical other fields hash the same.
        return Objects.hash(actionType, fromPage, pageName, pageId, eventCategory, actionName,
                actionValue, userId, locationCity, locationLog, locationLat, ipAddress, networkType, appVersion, accessToken, wanIPAddress);
    }
}
