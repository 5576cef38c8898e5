/*
 * Common request body for patch HTTP calls. Construction fills in the app ID and version code from
 * the PatchManager singleton, the device's ANDROID_ID, the network type, the device make and
 * model, the OS release and the stored user info, and sets type to "hot_update". The other fields
 * (module code, result code and message, bundle versions, stack log, update flag) keep their
 * defaults of 0 or null until set. HttpRequestManager serializes the whole object to JSON for POST
 * and calls getParams to build the query string for GET.
 */
package com.melrador.sdk.android.patch.http;

import android.os.Build;
import android.provider.Settings;

import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.PatchResource;
import com.melrador.sdk.android.patch.PatchUtil;

import java.util.Map;

/**
 * 请求
 */

public class BaseRequest {

    protected String appId;
    protected int appVersionCode;
    protected String deviceToken;
    protected String moduleCode;//模块code
    protected int resultCode;
    protected int nativeBundleVersionCode;
    protected String network;
    protected int remoteBundleVersionCode;
    protected String resultMsg;
    protected String stackLog;
    protected String systemType;
    protected String systemVersion;
    protected String type;
    protected int updateFlag;
    protected String userInfo;

    /**
     * PatchManager must already hold a context, since both the device token and the network type
     * are read through it.
     */
    public BaseRequest() {
        appId = PatchManager.getInstance().getAppId();
        appVersionCode = PatchManager.getInstance().getAppVersionCode();
        // The device token is the secure ANDROID_ID setting read through the singleton's content
        // resolver.
        deviceToken = Settings.Secure.getString(PatchManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        network = PatchUtil.getNetworkType(PatchManager.getInstance().getContext());
        // Make and model joined by a space, e.g. "acme" and "X1" give "acme X1".
        systemType = Build.MANUFACTURER + " " + Build.MODEL;
        systemVersion = Build.VERSION.RELEASE;
        // Every request starts tagged as a hot update; setType can replace the tag afterwards.
        type = "hot_update";
        // User info is read once, at construction; a later change in PatchResource does not reach
        // an existing request.
        userInfo = PatchResource.getUserInfo();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public int getNativeBundleVersionCode() {
        return nativeBundleVersionCode;
    }

    public void setNativeBundleVersionCode(int nativeBundleVersionCode) {
        this.nativeBundleVersionCode = nativeBundleVersionCode;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getRemoteBundleVersionCode() {
        return remoteBundleVersionCode;
    }

    public void setRemoteBundleVersionCode(int remoteBundleVersionCode) {
        this.remoteBundleVersionCode = remoteBundleVersionCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getStackLog() {
        return stackLog;
    }

    public void setStackLog(String stackLog) {
        this.stackLog = stackLog;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Query parameters for GET requests. This class returns null, which
     * HttpRequestManager.getParams treats as having no query string, so the GET URL is the bare
     * base URL.
     */
    public Map<String, String> getParams() {
        return null;
    }
}
