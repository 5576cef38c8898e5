/*
 * Session record holding device and version details on top of what BaseMessage holds. Every field
 * has a getter and a setter except platform, which can only be set.
 */
package com.melrador.sdk.android.analytics.entity;

/**
 * 会话实体：一次启动的设备与版本信息
 */
public class SessionMessage extends BaseMessage {

    private String appVersion;
    private String deviceName;
    private String deviceOs;
    private String networkCarrier;
    private String uniqueId;
    /**
     * deviceName, deviceOs, networkCarrier and uniqueId match the session constructor of the
     * upload request's DeviceInfo. appVersion and platform match its ClientInfo.
     */
    private String platform;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getNetworkCarrier() {
        return networkCarrier;
    }

    public void setNetworkCarrier(String networkCarrier) {
        this.networkCarrier = networkCarrier;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
