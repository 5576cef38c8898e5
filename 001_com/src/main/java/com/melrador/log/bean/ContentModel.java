/*
 * Mutable bean for one log entry: nine text fields, each with a plain getter and setter, none
 * checked or defaulted, so any field stays null until set.
 */
package com.melrador.log.bean;

/**
 * 一条 Logan 日志
 */
public class ContentModel {
    /**
     * Carried on each entry, so every record holds its own app id rather than reading a shared
     * setting.
     */
    private String appId;
    private String tag;
    private String content;
    private String level;
    private String deviceId;
    private String mobile;
    /**
     * Text, not a number; no format is set or checked here.
     */
    private String time;
    private String token;
    private String traceId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
