/*
 * Sets up and queries React Native bundle updates built on PatchManager. init fills Options with
 * the app version, resource strings and the module list read from the bundled asset config, plus a
 * callback that reports update start, finish and failure to GATracker, then hands them to
 * PatchManager.init; download, checkPatch and getEnableModules reach the manager through
 * PatchManager.getInstance(). getEnableModule finds a module by name, preferring patch-managed
 * modules when the online flag or hot-update config allows and falling back to the asset config,
 * and records version strings once in a shared static list. initMainModule uses that lookup to
 * load the home module.
 */
package com.melrador.reactnative;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.melrador.AiHomeApplication;
import com.melrador.app.ContextManager;
import com.melrador.app.ResourcesManager;
import com.melrador.log.IhomeLog;
import com.melrador.repository.user.UserResource;
import com.melrador.resource.ConfigResource;
import com.melrador.sdk.android.patch.Options;
import com.melrador.sdk.android.patch.PatchManager;
import com.melrador.sdk.android.patch.PatchObserver;
import com.melrador.sdk.android.patch.callback.MultiPatchCheckCallBack;
import com.melrador.sdk.android.patch.callback.UpdateResultCallback;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.model.ResultCallBack;
import com.melrador.util.AppUtils;
import com.melrador.util.FileUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReactNativeManager {

    private static String TAG = ReactNativeManager.class.getSimpleName();
    private static List<ReactNativeDelegate> mReactNativeDelegateList = new ArrayList<>();
    /**
     * Filled once by getEnableModule with entries shaped name_appVersionCode_versionCode.
     * getEnableBundleVersion returns this same list object, so callers see later additions.
     */
    private static List<String> version = new ArrayList<>();
    /**
     * Read once at class load from a boolean resource. When true, getEnableModule consults
     * patch-managed modules whatever ConfigResource says.
     */
    public static boolean isReleaseOnLine = ResourcesManager.getBool(com.melrador.R.bool.is_online);

    public static void addReactNativeDelegate(ReactNativeDelegate delegate) {
        mReactNativeDelegateList.add(delegate);
    }
    public static void removeReactNativeDelegate(ReactNativeDelegate delegate) {
        mReactNativeDelegateList.remove(delegate);
    }

    /**
     * Pairs each reminder mode with a numeric code: SILENCE is 1 and FORCE is 2.
     */
    public enum RemindMode {
        SILENCE(1),
        FORCE(2);// 强制升级
        private final int mCode;

        public int getCode() {
            return mCode;
        }

        RemindMode(int code) {
            mCode = code;
        }
    }

    public static void init() {
        Options options = new Options();
        options.setAppVersion(
                AppUtils.getAppVersionName(ContextManager.getAppContext()));
        options.setAppVersionCode(
                AppUtils.getVersionCode(ContextManager.getAppContext()));
        options.setAppId(
                ResourcesManager.getString(com.melrador.R.string.patch_app_id));
        // The asset-derived list becomes the defaults, so an unreadable config passes an empty or
        // partial list here rather than throwing.
        options.setModules(getDefaultModuleInfos());
        options.setUserInfo(UserResource.getMobileNumber());
        options.setDebug(false);
        options.setPatchServerFullUrl(
                ResourcesManager.getString(com.melrador.R.string.patch_server_full_url));
        options.setPatchServerUrl(
                ResourcesManager.getString(com.melrador.R.string.patch_server_url));

        options.setResultCallback(new UpdateResultCallback() {
            @Override
            public void onStart(ResultCallBack data) {
                trackEvent("action_bundle_update_start", data);
            }

            @Override
            public void onSuccess(ResultCallBack data) {
                trackEvent("action_bundle_update_finish", data);
            }

            @Override
            public void onFailed(ResultCallBack data) {
                trackEvent("action_bundle_update_failed", data);
            }

            // Sends the module code and version under the keys name and version. Any exception,
            // for example from null data, is caught and logged, so a tracking failure never
            // escapes into the patch callback.
            private void trackEvent(String action, ResultCallBack data) {
                try{
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("name", data.getModuleCode());
                params.put("version", data.getVersion());
                GATracker.trackEvent(action, params);
                } catch (Exception ex){
                    IhomeLog.error(TAG, ex.getMessage());
                }

            }
        });

        PatchManager.init(AiHomeApplication.getInstance(), options);
    }

    public static void download(List<ModuleInfo> moduleInfos, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchUpdateInfo, PatchObserver patchObserver) {
        PatchManager.getInstance().download(moduleInfos,patchUpdateInfo,patchObserver);
    }

    public static void syncModules(){
        PatchManager.syncDefaultModules();
    }

    /**
     * 获取默认模块-读取asset目录下的config.json
     */
    public static List<ModuleInfo> getDefaultModuleInfos() {
        // Expects bundle/config.json to be a JSON array whose entries each have moduleCode,
        // moduleName and versionCode. A missing key or bad JSON stops the loop, and the modules
        // parsed before it are still returned. For moduleName "Home" with versionCode 3, the loop
        // gives bundle name home.index.android.bundle, default path bundle/home_android_3 and main
        // set to true.
        List<ModuleInfo> moduleInfos = new ArrayList<>();
        try {
            String moduleConf = FileUtils.readAssetsJson(ContextManager.getAppContext(),
                    "bundle/config.json");
            JSONArray jsonMainArray = new JSONArray(
                    moduleConf);
            for (int j = 0; j < jsonMainArray.length(); j++) {
                ModuleInfo moduleInfo = new ModuleInfo();
                JSONObject module = jsonMainArray
                        .getJSONObject(j);
                moduleInfo.setModuleCode(module
                        .getString("moduleCode"));
                // moduleName
                String moduleName = module
                        .getString("moduleName");
                moduleInfo.setModuleName(moduleName);
                int versionCode = module.getInt("versionCode");
                moduleInfo.setVersionCode(versionCode);
                moduleInfo.setAppVersionCode(
                        AppUtils.getVersionCode(ContextManager.getAppContext()));
                // Compares the lowercased name, so "Home" or "HOME" still marks the main module.
                if (ReactNativeModule.HOME.getModuleName().equals(moduleName.toLowerCase())) {
                    moduleInfo.setMain(true);
                }
                moduleInfo.setBundleName(moduleName
                        .toLowerCase()
                        + ".index.android.bundle");
                moduleInfo.setDefBundlePath("bundle/"
                        + moduleName.toLowerCase() + "_android_" + versionCode);
                moduleInfos.add(moduleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moduleInfos;
    }

    public static void initMainModule() {
        IhomeLog.debug(TAG, "---initMainModule---");
        // Looked up by the exact name "home". The result is null if neither the patch list nor the
        // asset config has a module with that exact, case-sensitive name.
        ModuleInfo mainModule = getEnableModule(ReactNativeModule.HOME.getModuleName());
        // 首页启动
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_rn", 14);
        ReactNativeLoader.load(ContextManager.getAppContext(),
                mainModule, bundle, null);
    }

    public static List<ReactPackage> getReactPackages() {
        return AiHomeApplication.getInstance().getRNPackages();
    }

    /**
     * 获取所有可用模块
     */
    public static synchronized List<ModuleInfo> getEnableModules() {
        // Synchronized on the class and filtered by the current app version code.
        return PatchManager.getInstance().getAppEnableModules(
                AppUtils.getVersionCode(ContextManager.getAppContext()));
    }

    /**
     * 获取可用模块
     */
    public static ModuleInfo getEnableModule(String moduleCode) {
        // The argument is matched against each module's name, not its moduleCode.
        ModuleInfo enableModule = null;
        List<ModuleInfo> enableModules = null;
        LogUtil.d("isChecked------->","------>"+ConfigResource.isHotUpdateEnable());
        // Patch-managed modules are used only on an online build or when hot update is enabled;
        // otherwise the lookup goes straight to the asset config.
        if (isReleaseOnLine || ConfigResource.isHotUpdateEnable()) {
            enableModules = getEnableModules();
            enableModule = getEnableModule(enableModules, moduleCode);
        }
        // Falls back to the asset config when the patch list is skipped, empty or lacks the name.
        // enableModules then holds the asset list, which is what the version block below records.
        if (enableModule == null) {
            enableModules = getDefaultModuleInfos();
            enableModule = getEnableModule(enableModules, moduleCode);
        }
        // Runs only while the list is still empty. The first call that finds a non-empty module
        // list fixes its contents, and later calls never refresh it, even if the source changes.
        // Example: name home, app version code 120 and bundle version 3 give "home_120_3".
        if (!ListUtil.isEmpty(enableModules)&&version.size()==0) {
            for (ModuleInfo m : enableModules) {
                if (m != null){
                    version.add(m.getModuleName().concat("_" + m.getAppVersionCode())
                            .concat("_" + m.getVersionCode()));
                }
            }
        }
        return enableModule;
    }

    public static List<String> getEnableBundleVersion() {
        return version;
    }


    public static ModuleInfo getEnableModule(List<ModuleInfo> enableModules,
                                                    String moduleCode) {
        // Returns the first module whose name equals the argument exactly, case-sensitive. It
        // returns null for a null or empty list or when nothing matches.
        if (enableModules != null && enableModules.size() > 0) {
            for (int i = 0; i < enableModules.size(); i++) {
                if (enableModules.get(i).getModuleName().equals(moduleCode)) {
                    return enableModules.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 校验模块版本更新
     * @param callback          结果回调
     */
    public static void checkPatch(List<ModuleInfo> localModuleInfoList, MultiPatchCheckCallBack callback) {
        // Results arrive asynchronously through the callback supplied by the caller.
        PatchManager.getInstance().checkPatch(localModuleInfoList, callback);
    }

    public enum ReactNativeModule {
        /**
         * The lowercase strings are the module names used as lookup keys in getEnableModule.
         */
        HOME("home"), DECORATION("decoration"), LIFE("life"), SCREEN("screen"), USER("user"),MALL("mall"),IM("im");

        private final String moduleName;

        ReactNativeModule(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleName() {
            return this.moduleName;
        }
    }
}
