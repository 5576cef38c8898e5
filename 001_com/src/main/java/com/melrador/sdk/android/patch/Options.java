/*
 * Plain settings holder: the module list, a debug flag, app id, version name and code, two server
 * URLs, an update-result callback and a user info string. Nothing is validated or derived here;
 * each getter returns exactly what was last set, or the field's default.
 */
package com.melrador.sdk.android.patch;

import com.melrador.sdk.android.patch.callback.UpdateResultCallback;
import com.melrador.sdk.android.patch.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class Options {

    /**
     * Starts as an empty list, but setModules can replace it with null or with a list the caller
     * still holds, since the reference is stored as given.
     */
    private List<ModuleInfo> mModules = new ArrayList<>();
    private boolean isDebug;
    private String appId;
    private String appVersion;
    private int appVersionCode;
    private String patchServerUrl;
    private String patchServerFullUrl;
    /**
     * Package-private, so code in this package can read it directly as well as through
     * getResultCallback.
     */
    UpdateResultCallback resultCallback;
    private String userInfo;



    public void setResultCallback(UpdateResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public UpdateResultCallback getResultCallback() {
        return resultCallback;
    }

    public String getPatchServerFullUrl() {
        return patchServerFullUrl;
    }

    public Options() {

    }

    public void setPatchServerFullUrl(String patchServerFullUrl) {
        this.patchServerFullUrl = patchServerFullUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<ModuleInfo> getModules() {
        return mModules;
    }

    public void setModules(List<ModuleInfo> modules) {
        this.mModules = modules;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getPatchServerUrl() {
        return patchServerUrl;
    }

    public void setPatchServerUrl(String patchServerUrl) {
        this.patchServerUrl = patchServerUrl;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
