/*
 * Request to check for a new app version and for RN module updates: the app id, the installed
 * version code and one ModuleItem for each local module with its version.
 */
package com.melrador.http.json.home;

import java.util.List;

/**
 * 查询 app 版本和 RN 模块热更新
 */
public class QueryVersionAndHotUpdateRequest {
    private String appId;
    /**
     * An int, so it defaults to 0 when never set.
     */
    private int appVersionCode;
    /**
     * May be null until setModules is called.
     */
    private List<ModuleItem> modules;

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

    public List<ModuleItem> getModules() {
        return modules;
    }

    public void setModules(List<ModuleItem> modules) {
        this.modules = modules;
    }

    /**
     * 一个本地模块和它的版本
     */
    public static class ModuleItem {
        /**
         * ModuleItem has no setters, so its code and version are fixed by the constructor.
         */
        private String moduleCode;
        private int versionCode;

        /**
         * The only constructor, so each item needs both values when it is built.
         */
        public ModuleItem(String moduleCode, int versionCode) {
            this.moduleCode = moduleCode;
            this.versionCode = versionCode;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
