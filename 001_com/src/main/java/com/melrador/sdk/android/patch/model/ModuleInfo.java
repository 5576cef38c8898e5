/*
 * Describes one module as a mutable record: its code and name, version, asset and fallback paths,
 * bundle name and MD5, last update time, status, remarks, built-in flag and the app version code.
 * Copying and printing both go through Gson, so clone and toString see the same set of fields, the
 * non-static instance fields.
 */
package com.melrador.sdk.android.patch.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class ModuleInfo implements Cloneable, Serializable {
    private int id;
    private String moduleCode;//模块code
    /**
     * 基础模块：basis
     * 水电拆改模块：reform
     * 柜体模块：cabinet
     * 移门模块：shift
     * 家建模块：interior
     * 家饰模块：furnish
     */
    private String moduleName;//模块名称
    /**
     * 模块版本号
     */
    private int versionCode;
    /**
     * 模块在apk安装包的assets目录路径
     */
    private String bundlePath;
    /**
     * apk内置模块的保存路径
     */
    private String defBundlePath;
    private String bundleName;
    /**
     * 模块上次更新时间
     */
    private long updateTime;
    /**
     * Gson skips static fields, so these status values never appear in toString output and are not
     * part of what clone copies; only moduleStatus itself is carried.
     */
    public static int MODULE_STATUE_ENABLE = 1;// 当前版本，已配置状态
    public static int MODULE_STATUE_LAST_ENABLE = 2;// 上一个版本，可用状态
    public static int MODULE_STATUE_DEPRECATED = 3;// 繁华作废
    /**
     * 模块状态，1-当前版本，已配置状态，2-上一个版本，可用状态，3-繁华作废
     */
    private int moduleStatus;
    /**
     * 备注
     */
    private String remarks;
    private String bundleMD5;
    /**
     * 是否内置模块
     */
    private boolean isMain;
    /**
     * App VersionCode
     */
    private int appVersionCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getDefBundlePath() {
        return defBundlePath;
    }

    public void setDefBundlePath(String defBundlePath) {
        this.defBundlePath = defBundlePath;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(int moduleStatus) {
        this.moduleStatus = moduleStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBundleMD5() {
        return bundleMD5;
    }

    public void setBundleMD5(String bundleMD5) {
        this.bundleMD5 = bundleMD5;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    @Override
    public ModuleInfo clone() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ModuleInfo.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
