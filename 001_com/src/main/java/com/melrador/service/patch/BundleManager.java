/*
 * Manages the downloaded JavaScript bundle versions for the React Native runtime: it reads and
 * rewrites the stored version list from BundleLogicOperator, picks which bundle to load, and
 * builds the ReactInstanceManager. Each list entry carries an enable flag, where -1 marks it off
 * and any value of 0 or more makes it eligible. An eligible entry must also have a name starting
 * with the app version. waitEnableVersion and rollBack switch versions by rewriting those flags,
 * and rollBack falls back to a full download through BundleUpdate when the version is not stored.
 * At startup, initReactInstanceManager uses getAvailableBundlePath and isBundleValid to choose
 * between the downloaded file and the packaged asset.
 */
package com.melrador.service.patch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.common.SystemClock;
import com.facebook.react.shell.MainReactPackage;
import com.melrador.R;
import com.melrador.app.ResourcesManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.payment.GarleVelPayPackage;
import com.melrador.service.patch.entity.BundleVersionModel;
import com.melrador.service.patch.entity.ErrorConstants;
import com.melrador.service.patch.entity.ErrorLog;
import com.melrador.util.FileUtils;
import com.imagepicker.ImagePickerPackage;
import com.draremex.ReactSharePackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class BundleManager {
    /**
     * Disables every stored entry and appends a new entry for newVersion with flag 0, so it
     * becomes the only eligible one. For example, [{1.0.1,0}] with newVersion 1.0.2 becomes
     * [{1.0.1,-1},{1.0.2,0}]. mContext is not read. The outcome is reported from the finally
     * block: ACTIVE_FAILED if anything threw, otherwise SUCCESS.
     */
    public static void waitEnableVersion(Context mContext, String newVersion) {
        boolean hasAndroidException = false;
        try {
            List<BundleVersionModel> bundleList = BundleLogicOperator.getBundleList();
            // With a null or empty list nothing is saved, and the finally block still reports
            // SUCCESS.
            if (bundleList != null && bundleList.size() != 0) {
                for (BundleVersionModel model : bundleList) {
                    model.setEnable(-1);
                }
                BundleVersionModel lastVersion = new BundleVersionModel();
                lastVersion.setVersionName(newVersion);
                lastVersion.setEnable(0);
                bundleList.add(lastVersion);
                // The flag changes exist only in memory until the whole list is persisted here.
                BundleLogicOperator.saveBundleList(bundleList);
                Log.d("hotUpdate", "修改版本配置完成----新版本为" + newVersion + "*****" + SystemClock.currentTimeMillis());
            }
        } catch (Exception e) {
            hasAndroidException = true;
            e.printStackTrace();
        }finally {
            if (hasAndroidException){
                BundleLogicOperator.errorUpload(ErrorConstants.ACTIVE_FAILED,newVersion);
            }else {
                BundleLogicOperator.errorUpload(ErrorConstants.SUCCESS,newVersion);
            }
        }
    }

    /**
     * 获取可用的bundle版本号
     */
    public static String getEnabledBundleVersion(Context mContext) {

        // Returns the first entry, in stored order, whose name starts with the app version and
        // whose flag is 0 or more, without checking that its file exists; returns an empty string
        // when none matches. For example, app version 3.1 with [{3.0.5,0},{3.1.2,-1},{3.1.3,0}]
        // yields 3.1.3.
        List<BundleVersionModel> bundleList = BundleLogicOperator.getBundleList();
        if (null != bundleList && bundleList.size() != 0) {
            for (BundleVersionModel model : bundleList) {
                if (model.getVersionName().startsWith(BundleLogicOperator.getAppVersion()) && model.getEnable() >= 0) {
                    return model.getVersionName();
                }
            }
        }

        return "";
    }

    /**
     * Builds the React runtime in one of three ways. With the is_hot_bundle resource set, it turns
     * developer support on and sets neither a bundle file nor an asset name. When online, it loads
     * the downloaded bundle if getAvailableBundlePath finds one. Otherwise it loads
     * index.android.bundle from the APK assets. Each branch registers the same set of native
     * packages and starts in RESUMED.
     */
    public static ReactInstanceManager initReactInstanceManager(Application context) {
        ReactInstanceManager mReactInstanceManager;
        if (ResourcesManager.getBool(R.bool.is_hot_bundle)) {
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(context)
                    .setJSMainModulePath("index")
                    .addPackage(new MainReactPackage())
                    .addPackage(new GarleVelPayPackage())
                    //分享
                    .addPackage(new ReactSharePackage())
                    .addPackage(new RNCameraPackage())
                    //渐变渐变色控件
                    .addPackage(new LinearGradientPackage())
                    //视频播放
                    .addPackage(new ReactVideoPackage())
                    // 地址选择器
                    .addPackage(new PickerViewPackage())
                    //模糊背景
                    .addPackage(new BlurViewPackage())
                    .addPackage(new RNViewShotPackage())
                    // lottie
                    .addPackage(new LottiePackage())
                    // imagePicker 1. 实现ImagePickerPackage添加
                    .addPackage(new ImagePickerPackage())
                    .setUseDeveloperSupport(true)
                    .setInitialLifecycleState(LifecycleState.RESUMED).build();
        } else {
            // Offline builds, where HttpConfig.IS_ONLINE is false, never look at downloaded
            // bundles and always use the packaged asset.
            if (HttpConfig.IS_ONLINE) {
                String enabledBundleFolder = getAvailableBundlePath(context);

                // isBundleValid catches the null that getAvailableBundlePath returns when no
                // eligible file exists; on false, the packaged asset is used instead.
                if (isBundleValid(enabledBundleFolder)) {
                    File bundleFile = new File(enabledBundleFolder);

                    FileUtils.formatSize(bundleFile.length());

                    // setJSBundleFile makes the runtime read the downloaded file from this path
                    // instead of the asset.
                    mReactInstanceManager = ReactInstanceManager.builder()
                            .setApplication(context)
                            .setJSMainModulePath("index")
                            .setJSBundleFile(enabledBundleFolder) // 设置使用自定义的bundle文件
                            .addPackage(new GarleVelPayPackage())
                            .addPackage(new MainReactPackage())
                            //分享
                            .addPackage(new ReactSharePackage())
                            .addPackage(new RNCameraPackage())
                            //渐变渐变色控件
                            .addPackage(new LinearGradientPackage())
                            // 地址选择器
                            .addPackage(new PickerViewPackage())
                            //视频播放
                            .addPackage(new ReactVideoPackage())
                            //模糊背景
                            .addPackage(new BlurViewPackage())
                            .addPackage(new RNViewShotPackage())
                            // lottie
                            .addPackage(new LottiePackage())
                            // imagePicker 1. 实现ImagePickerPackage添加
                            .addPackage(new ImagePickerPackage())
                            .setInitialLifecycleState(LifecycleState.RESUMED).build();
                } else {
                    mReactInstanceManager = ReactInstanceManager.builder()
                            .setApplication(context)
                            .setJSMainModulePath("index")
                            .setBundleAssetName("index.android.bundle")
                            .addPackage(new MainReactPackage())
                            .addPackage(new GarleVelPayPackage())
                            //分享
                            .addPackage(new ReactSharePackage())
                            .addPackage(new RNCameraPackage())
                            //渐变渐变色控件
                            .addPackage(new LinearGradientPackage())
                            // 地址选择器
                            .addPackage(new PickerViewPackage())
                            //视频播放
                            .addPackage(new ReactVideoPackage())
                            //模糊背景
                            .addPackage(new BlurViewPackage())
                            .addPackage(new RNViewShotPackage())
                            // lottie
                            .addPackage(new LottiePackage())
                            // imagePicker 1. 实现ImagePickerPackage添加
                            .addPackage(new ImagePickerPackage())
                            .setInitialLifecycleState(LifecycleState.RESUMED).build();
                }

            } else {
                mReactInstanceManager = ReactInstanceManager.builder()
                        .setApplication(context)
                        .setJSMainModulePath("index")
                        .setBundleAssetName("index.android.bundle")
                        .addPackage(new MainReactPackage())
                        .addPackage(new GarleVelPayPackage())
                        //分享
                        .addPackage(new ReactSharePackage())
                        .addPackage(new RNCameraPackage())
                        //渐变渐变色控件
                        .addPackage(new LinearGradientPackage())
                        //视频播放
                        .addPackage(new ReactVideoPackage())
                        // 地址选择器
                        .addPackage(new PickerViewPackage())
                        //模糊背景
                        .addPackage(new BlurViewPackage())
                        .addPackage(new RNViewShotPackage())
                        // lottie
                        .addPackage(new LottiePackage())
                        // imagePicker 1. 实现ImagePickerPackage添加
                        .addPackage(new ImagePickerPackage())
                        .setInitialLifecycleState(LifecycleState.RESUMED).build();
            }
        }
        return mReactInstanceManager;
    }

    /**
     * Reactivates remoteBundleVersion if an entry with exactly that name is stored; otherwise
     * downloads it in full with mode 2, which the download receiver handles as a full unzip. A
     * null or empty stored list returns without doing either.
     */
    public static void rollBack(Context mContext, String remoteBundleVersion, String remoteUrl) {
        //先找版本对应的bundle,找到了就激活,找不到就下载
        List<BundleVersionModel> bundleList = BundleLogicOperator.getBundleList();
        if (null != bundleList && bundleList.size() != 0) {
            boolean isFoundVersion = false;
            for (BundleVersionModel model : bundleList) {
                // This is an exact name match, unlike the prefix match used when picking a bundle.
                // rollBack does not save the flags set on this list. waitEnableVersion calls
                // getBundleList again, disables every entry, appends a new entry for the version
                // and saves that list.
                if (model.getVersionName().equals(remoteBundleVersion)) {
                    model.setEnable(0);
                    isFoundVersion = true;
                    waitEnableVersion(mContext, model.getVersionName());
                } else {
                    model.setEnable(-1);
                }
            }

            // Not found: BundleUpdate.fullUpdate downloads this version's zip from remoteUrl.
            if (!isFoundVersion) {
                //全部更新
                BundleUpdate bundleUpdate = new BundleUpdate(mContext, remoteBundleVersion, remoteUrl, 2);
                bundleUpdate.fullUpdate();
            }

        }

    }

    /**
     * Posts an ErrorLog holding the code and message of error plus bundleVersion to
     * BUNDLE_UPDATE_ERROR_LOG; both outcomes are only logged. Callers in these files report
     * through BundleLogicOperator.errorUpload instead.
     */
    @Deprecated
    public static void errorUpload(ErrorConstants error, final String bundleVersion) {
        ErrorLog errorLog = new ErrorLog();
        errorLog.setErrorCode(error.getCode());
        errorLog.setErrorMsg(error.getMsg());
        errorLog.setBundleVersion(bundleVersion);
        HttpRequestManager.sendJsonRequest(HttpRequestURL.BUNDLE_UPDATE_ERROR_LOG, errorLog, new HttpRequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object data, boolean isFromCache) {
                Log.d("hotUpdate", bundleVersion + " 更新日志****" + error.getMsg() + "****上报成功");
            }

            @Override
            public void onRequestFailed(Long errorCode, Object result) {
                Log.d("hotUpdate", bundleVersion + " 更新日志****" + error.getMsg() + "****上报失败");
            }
        }, Object.class);
    }

    /**
     * 获取可用的bundle文件路径
     */
    public static String getAvailableBundlePath(Context mContext) {

        // Uses the same selection as getEnabledBundleVersion, but maps each eligible entry to a
        // file path through getBundlePathByVersion. Entries whose file is missing are skipped, so
        // the first eligible entry with a file on disk wins. Returns null, not an empty string,
        // when no entry qualifies.
        List<BundleVersionModel> bundleList = BundleLogicOperator.getBundleList();

        if (null != bundleList && bundleList.size() != 0) {

            for (BundleVersionModel model : bundleList) {
                if (model.getVersionName().startsWith(BundleLogicOperator.getAppVersion())) {
                    if (model.getEnable() >= 0) {
                        //命中有效版本
                        String bundleFilePath = BundleLogicOperator.getBundlePathByVersion(mContext, model.getVersionName());
                        if (new File(bundleFilePath).exists()) {
                            return bundleFilePath;
                        } else {
                            // A missing file lets a later eligible entry still be chosen.
                            continue;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only when an eligible downloaded bundle file exists; this repeats the existence check
     * already made inside getAvailableBundlePath.
     */
    public static boolean hasAvailableBundle(Context mContext) {
        String availableBundlePath = getAvailableBundlePath(mContext);
        return isBundleValid(availableBundlePath);
    }

    /**
     * Rejects null, empty and missing paths; it checks only that the file exists, not its contents
     * or size.
     */
    public static boolean isBundleValid(String bundlePath) {
        if (TextUtils.isEmpty(bundlePath)) {
            return false;
        }
        File bundleFile = new File(bundlePath);
        if (!bundleFile.exists()) {
            return false;
        }
        return true;
    }
}
