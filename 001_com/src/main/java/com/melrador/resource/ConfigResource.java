/*
 * Stores developer switches in app preferences: the selected environment name, hot debug and hot
 * update flags, and per-bundle debug flags. The environment name picks which bundled asset JSON is
 * parsed into a ConfigEntity.
 */
package com.melrador.resource;

import com.google.gson.Gson;
import com.melrador.app.ContextManager;
import com.melrador.app.PreferenceManager;
import com.melrador.model.config.ConfigEntity;
import com.melrador.util.FileUtils;

/**
 * Config configs
 */
public class ConfigResource {

    private static final String PREF_ENABLE_ENVIR_CONFIG = "pref_enable_envir_config";

    private static final String PREF_ENABLE_HOT_DEBUG = "pref_enable_hot_debug";

    private static final String PREF_ENABLE_HOT_UPDATE = "pref_enable_hot_update";

    public static String getEnableEnvirConfig() {
        // Defaults to "release" when no environment was saved.
        return PreferenceManager.getPreferenceUtil().getString(PREF_ENABLE_ENVIR_CONFIG, "release");
    }

    public static void saveEnableEnvirConfig(String envirName) {
        PreferenceManager.getPreferenceUtil().put(PREF_ENABLE_ENVIR_CONFIG, envirName);
    }

    public static ConfigEntity getEnableConfigInfo(){
        // The path is built from the saved name, e.g. the default gives "config/release.json", and
        // the asset is read again on each call.
        String jsonStr = FileUtils.readAssetsJson(ContextManager.getAppContext(), "config/" + getEnableEnvirConfig() + ".json");
        return new Gson().fromJson(jsonStr, ConfigEntity.class);
    }

    public static void saveEnableHotDebug(boolean isEnable) {
        PreferenceManager.getPreferenceUtil().put(PREF_ENABLE_HOT_DEBUG, isEnable);
    }

    public static boolean isHotDebugEnable() {
        // Both hot flags default to false until saved.
        return PreferenceManager.getPreferenceUtil().getBoolean(PREF_ENABLE_HOT_DEBUG, false);
    }

    public static void saveEnableHotUpdate(boolean isEnable) {
        PreferenceManager.getPreferenceUtil().put(PREF_ENABLE_HOT_UPDATE, isEnable);
    }

    public static boolean isHotUpdateEnable() {
        return PreferenceManager.getPreferenceUtil().getBoolean(PREF_ENABLE_HOT_UPDATE, false);
    }

    public static void saveBundleDebug(String bundleName, boolean isEnable) {
        // Bundle "home" is stored under "MODULE_BUNDLE_DEBUG_home"; saving for the name "ALL" sets
        // the global switch that isBundleDebug checks.
        PreferenceManager.getPreferenceUtil().put(String.format("MODULE_BUNDLE_DEBUG_%s", bundleName), isEnable);
    }

    public static boolean isBundleDebug(String bundleName) {
        // The global switch short-circuits, so when it is true every bundle reports debug
        // regardless of its own flag.
        return PreferenceManager.getPreferenceUtil().getBoolean("MODULE_BUNDLE_DEBUG_ALL", false) ||
                PreferenceManager.getPreferenceUtil().getBoolean(String.format("MODULE_BUNDLE_DEBUG_%s", bundleName), false);
    }

}
