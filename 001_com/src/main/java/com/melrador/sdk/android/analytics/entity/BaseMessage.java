/*
 * Base for analytics message types, holding the collection timestamp and session id that each
 * subclass carries; both are boxed and stay null until set.
 */
package com.melrador.sdk.android.analytics.entity;

/**
 * 抽象数据类
 *
 */
public abstract class BaseMessage {
    //事件采集时间
    private Long collectionTimestamp;
    //会话id
    private String sessionId;


    public Long getCollectionTimestamp() {
        return collectionTimestamp;
    }

    public void setCollectionTimestamp(Long collectionTimestamp) {
        this.collectionTimestamp = collectionTimestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
