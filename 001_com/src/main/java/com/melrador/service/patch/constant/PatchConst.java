package com.melrador.service.patch.constant;

import java.io.File;

/**
 * 常量定义
 */
public class PatchConst {

    /**
     * 插件版本“记录保持 集合”
     */
    public static final String PREF_APP_VERSION = "pref_patch_app_version";

    /**
     * 插件版本（1~N）信息的动态集合
     */
    public static final String PREF_PATCH_BUNDLE_LIST = "pref_patch_bundle_list";

    /**
     * 插件的版本存储路径
     */
    public static final String PATCH_BUNDLE_VERSION_PATH = File.separator + "version";

    /**
     * 插件的资源文件名
     */
    public static final String BUNDLE_ZIP_NAME = "bundle.zip";
}
