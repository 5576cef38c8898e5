/*
 * Request body for the collector upload, laid out for Gson. The top-level fields name the app, the
 * session, the upload kind and the upload time. statisticsInfos holds one StatisticsInfo per
 * record, and each record groups user, device, action and client parts. Values go in only through
 * setters and constructors, and there are no getters, so the fields are read only by
 * serialization. A default Gson leaves null fields out of the written body.
 */
package com.melrador.sdk.android.analytics.entity;

import java.util.ArrayList;

/**
 * 统计数据上传请求
 */
public class AnalyticsUploadRequest {

    private String appId;
    private String sessionId;
    //0 事件，1 会话
    private String uploadType;
    /**
     * The upload type and timestamp are strings, so callers must format them before setting.
     */
    private String uploadTimestamp;
    private ArrayList<StatisticsInfo> statisticsInfos;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setUploadTimestamp(String uploadTimestamp) {
        this.uploadTimestamp = uploadTimestamp;
    }

    public void setStatisticsInfos(ArrayList<StatisticsInfo> statisticsInfos) {
        this.statisticsInfos = statisticsInfos;
    }

    /**
     * One record. Any of its four parts may stay unset and is then left out of the JSON.
     */
    public static class StatisticsInfo {
        private UserInfo userInfo;
        private DeviceInfo deviceInfo;
        private ActionInfo actionInfo;
        private ClientInfo clientInfo;

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public void setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setActionInfo(ActionInfo actionInfo) {
            this.actionInfo = actionInfo;
        }

        public void setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
        }
    }

    /**
     * Who the record belongs to and where, passed as strings straight through the constructor with
     * no checks.
     */
    public static class UserInfo {
        private String userId;
        private String locationCity;
        private String locationLog;
        private String locationLat;
        private String accessToken;

        public UserInfo(String userId, String locationCity, String locationLog, String locationLat, String accessToken) {
            this.userId = userId;
            this.locationCity = locationCity;
            this.locationLog = locationLog;
            this.locationLat = locationLat;
            this.accessToken = accessToken;
        }
    }

    /**
     * The two constructors fill separate halves of the fields, and the other half stays null. The
     * three-argument form sets the network fields for an event. The four-argument form sets the
     * device fields for a session. Their argument counts differ, so calls are never ambiguous.
     */
    public static class DeviceInfo {
        private String ipAddress;
        private String networkType;
        private String wanIPAddress;
        private String deviceName;
        private String deviceOs;
        private String networkCarrier;
        private String uniqueId;

        /**
         * 事件的网络信息
         */
        public DeviceInfo(String ipAddress, String networkType, String wanIPAddress) {
            this.ipAddress = ipAddress;
            this.networkType = networkType;
            this.wanIPAddress = wanIPAddress;
        }

        /**
         * 会话的设备信息
         */
        public DeviceInfo(String deviceName, String deviceOs, String networkCarrier, String uniqueId) {
            this.deviceName = deviceName;
            this.deviceOs = deviceOs;
            this.networkCarrier = networkCarrier;
            this.uniqueId = uniqueId;
        }
    }

    /**
     * collectionTimestamp and duration are strings here but long values in EventEntity, so a
     * caller copying from one to the other must turn them into text.
     */
    public static class ActionInfo {
        private String actionType;
        private String fromPage;
        private String pageName;
        private String pageId;
        private String eventCategory;
        private String actionName;
        private String actionValue;
        private String collectionTimestamp;
        private String duration;

        public ActionInfo(String actionType, String fromPage, String pageName, String pageId, String eventCategory,
                          String actionName, String actionValue, String collectionTimestamp, String duration) {
            this.actionType = actionType;
            this.fromPage = fromPage;
            this.pageName = pageName;
            this.pageId = pageId;
            this.eventCategory = eventCategory;
            this.actionName = actionName;
            this.actionValue = actionValue;
            this.collectionTimestamp = collectionTimestamp;
            this.duration = duration;
        }
    }

    /**
     * Platform and app version, the same pair that SessionMessage keeps.
     */
    public static class ClientInfo {
        private String platform;
        private String appVersion;

        public ClientInfo(String platform, String appVersion) {
            this.platform = platform;
            this.appVersion = appVersion;
        }
    }
}
