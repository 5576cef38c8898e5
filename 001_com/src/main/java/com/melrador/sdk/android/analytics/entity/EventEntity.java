/*
 * Mutable holder for one tracked page view or event, filled through setters. Most fields have both
 * a getter and a setter. localPage and params have only setters, so nothing in this type reads
 * them back. The collection time and the duration are kept as long values, unlike the string
 * fields of the upload request.
 */
package com.melrador.sdk.android.analytics.entity;

/**
 * 一条页面或事件埋点，交给各个统计客户端
 */
public class EventEntity {

    private String pageName;
    private String pageId;
    private String fromPage;
    private String localPage;
    //操作类型 0 页面，1 事件
    private String actionType;
    private String actionName;
    private String actionValue;
    private String eventCategory;
    /**
     * Held as a single string, so any map of parameters must be turned into text before it is set.
     */
    private String params;
    /**
     * Both long fields stay 0 until set, and that looks the same as a real zero.
     */
    private long collectionTimestamp;
    private long duration;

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

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setLocalPage(String localPage) {
        this.localPage = localPage;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getCollectionTimestamp() {
        return collectionTimestamp;
    }

    public void setCollectionTimestamp(long collectionTimestamp) {
        this.collectionTimestamp = collectionTimestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
