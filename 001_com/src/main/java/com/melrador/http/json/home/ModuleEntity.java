/*
 * Pairs the locally installed RN modules with the list of modules and versions sent to ask for
 * updates.
 */
package com.melrador.http.json.home;

import com.melrador.sdk.android.patch.model.ModuleInfo;
import java.util.List;

/**
 * 本地 RN 模块和要查询更新的模块
 */
public class ModuleEntity {
    /**
     * Module descriptions of the hot-update SDK.
     */
    private List<ModuleInfo> moduleInfos;
    /**
     * The code and version pairs put into a QueryVersionAndHotUpdateRequest.
     */
    private List<QueryVersionAndHotUpdateRequest.ModuleItem> moduleItemList;

    public List<ModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public void setModuleInfos(List<ModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public List<QueryVersionAndHotUpdateRequest.ModuleItem> getModuleItemList() {
        return moduleItemList;
    }

    public void setModuleItemList(List<QueryVersionAndHotUpdateRequest.ModuleItem> moduleItemList) {
        this.moduleItemList = moduleItemList;
    }
}
