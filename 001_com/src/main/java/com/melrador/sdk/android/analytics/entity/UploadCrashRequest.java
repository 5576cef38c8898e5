/*
 * Body for the crash upload endpoint: a list of CrashInfosBean. Each bean is built once through
 * its sixteen-argument constructor and afterwards read only through getTimestamp. The list is null
 * until set, and the getter returns the held list itself, so changes made through it change the
 * request.
 */
package com.melrador.sdk.android.analytics.entity;

import java.util.List;

/**
 * 崩溃信息上传请求
 */
public class UploadCrashRequest {

    private List<CrashInfosBean> crashInfos;

    public List<CrashInfosBean> getCrashInfos() {
        return crashInfos;
    }

    public void setCrashInfos(List<CrashInfosBean> crashInfos) {
        this.crashInfos = crashInfos;
    }

    public static class CrashInfosBean {
        private String appKey;
        private String appVersion;
        private String abis;
        private String deviceName;
        private String systemVersion;
        private String errorMessage;
        private String errorType;
        private String network;
        private String platform;
        /**
         * Memory is a string, so a byte count such as the long from DeviceUtils.getAvailMem must
         * be converted first.
         */
        private String memory;
        //1 正式包，2 调试包
        private int debugFlag;
        private String stack;
        private String timestamp;
        private String pagePath;
        private String androidId;
        private String userName;

        /**
         * Arguments are positional and nearly all strings, so two swapped arguments still compile;
         * keep the order of the field list. debugFlag is the only int.
         */
        public CrashInfosBean(String appKey, String appVersion, String abis, String deviceName, String systemVersion,
                              String errorMessage, String errorType, String network, String platform, String memory,
                              int debugFlag, String stack, String timestamp, String pagePath, String androidId,
                              String userName) {
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.abis = abis;
            this.deviceName = deviceName;
            this.systemVersion = systemVersion;
            this.errorMessage = errorMessage;
            this.errorType = errorType;
            this.network = network;
            this.platform = platform;
            this.memory = memory;
            this.debugFlag = debugFlag;
            this.stack = stack;
            this.timestamp = timestamp;
            this.pagePath = pagePath;
            this.androidId = androidId;
            this.userName = userName;
        }

        /**
         * The only accessor on the bean. The timestamp comes back as the string it was given.
         */
        public String getTimestamp() {
            return timestamp;
        }
    }
}
