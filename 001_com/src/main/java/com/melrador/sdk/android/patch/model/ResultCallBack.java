/*
 * Holds one finished update result, a module code with the version it reached, fixed at
 * construction and read through two getters.
 */
package com.melrador.sdk.android.patch.model;

/**
 * 更新结果：模块code与版本号
 */
public class ResultCallBack {

    private final String moduleCode;
    private final int version;

    public ResultCallBack(String moduleCode, int version) {
        this.moduleCode = moduleCode;
        this.version = version;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public int getVersion() {
        return version;
    }
}
