/*
 * Builds the hot-update check request body by copying each local module's code and version number
 * into a list of small items, one per ModuleInfo, in the order given.
 */
package com.melrador.sdk.android.patch.http;

import com.melrador.sdk.android.patch.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 热更新检查请求：本地各模块的code与版本号
 */
public class PatchUpdateCheckRequest extends BaseRequest {

    private List<ModuleItem> modules = new ArrayList<>();

    /**
     * The list passed in must not be null; an empty list yields a request with no modules.
     */
    public PatchUpdateCheckRequest(List<ModuleInfo> moduleInfos) {
        for (ModuleInfo info : moduleInfos) {
            modules.add(new ModuleItem(info.getModuleCode(), info.getVersionCode()));
        }
    }

    public static class ModuleItem {
        private String moduleCode;
        private int versionCode;

        ModuleItem(String moduleCode, int versionCode) {
            this.moduleCode = moduleCode;
            this.versionCode = versionCode;
        }
    }
}
