/*
 * Runs the static steps of the React Native bundle hot update. A list of bundle versions, each
 * flagged 1, 0 or -1, is kept as JSON in preferences: savePatchBundle rewrites it, and
 * getEnableBundleFolder picks the first usable entry for the installed app version.
 * checkBundleFromServer asks the server and, by its upgrade flag, hands off to BundleUpdate or
 * BundleManager. downloadBundle fetches a package through the system DownloadManager.
 * mergerBundlePatch builds a new version folder by merging folders and applying a diff-match-patch
 * text patch to the JS.
 */
package com.melrador.service.patch;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.common.SystemClock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.AiHomeApplication;
import com.melrador.app.PreferenceManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.HotPatchAPI;
import com.melrador.service.patch.archiver.ArchiveFileUtil;
import com.melrador.service.patch.constant.PatchConst;
import com.melrador.service.patch.entity.BundleUpdateRequest;
import com.melrador.service.patch.entity.BundleUpdateResponse;
import com.melrador.service.patch.entity.BundleVersionModel;
import com.melrador.service.patch.entity.ErrorConstants;
import com.melrador.service.patch.entity.ErrorLog;
import com.melrador.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * BundleLogicOperator
 * <p>
 */
public class BundleLogicOperator {
    /**
     * This is the JS bundle file name inside each version folder and inside the unpacked patch
     * folder, and the merge and path methods build their paths from it.
     */
    public static final String BUNDLE_FILE_NAME = "index.android.bundle";// bundle文件名

    /**
     * @param version
     * @deprecated 保存原生当前最新版本信息
     */
    @Deprecated
    public static void saveAppVersion(String version) {
        PreferenceManager.getPreferenceUtil().put("pref_patch_app_version", version);
    }

    /**
     * 获取原生版本号
     *
     * @return
     */
    public static String getAppVersion() {
        return AppUtils.getAppVersionName(AiHomeApplication.getInstance());
    }

    /**
     * 获取内置包的版本信息
     */
    public static String getDefaultBundleName() {
        // The built-in bundle is named by appending .0 to the app version, e.g. app 3.2.1 gives
        // 3.2.1.0.
        return getAppVersion() + ".0";
    }

    /**
     * @return 获取正确的bundle地址
     * 找到第一个版本号前缀为当前app版本号的即为可用的最新版本
     */
    public static String getEnableBundleFolder(Context context) {
        List<BundleVersionModel> bundleList = getBundleList();
        // A null or empty stored list falls through to the null result.
        if (bundleList != null && bundleList.size() != 0) {
            // Entries are walked in saved order and the first one that passes wins.
            for (BundleVersionModel model : bundleList) {
                if (model.getVersionName().startsWith(getAppVersion())) {
                    // Flags 1 and 0 both pass, and only -1 is skipped; savePatchBundle sets -1 on
                    // every entry it was not given.
                    if (model.getEnable() >= 0) {
                        // 不为-1的值，即为能用的熟版本
                        return BundleCacheUtil.getDiskCacheDir(context) + BundleFileConstants.VERSION_AREA + File.separator + model.getVersionName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过版本获取对应地址
     */
    public static String getBundlePathByVersion(Context context, String version) {
        // Unlike getEnableBundleFolder, this returns the bundle file itself, under the files
        // directory plus PATCH_BUNDLE_VERSION_PATH and the version folder.
        return context.getFilesDir().getAbsolutePath() + PatchConst.PATCH_BUNDLE_VERSION_PATH + File.separator + version +
                File.separator + BUNDLE_FILE_NAME;
    }

    public static String getBundleVersionsPath(Context context) {
        return BundleCacheUtil.getDiskCacheDir(context) + PatchConst.PATCH_BUNDLE_VERSION_PATH;
    }

    /**
     * 保存版本列表
     *
     * @param list 版本列表
     */
    public static void saveBundleList(List<BundleVersionModel> list) {
        // The whole list is serialised with Gson and overwrites the previous value, so callers
        // must pass the full list.
        PreferenceManager.getPreferenceUtil().put("pref_patch_bundle_list", new Gson().toJson(list));
    }

    /**
     * 获取版本列表
     *
     * @return 版本列表
     */
    public static List<BundleVersionModel> getBundleList() {
        String json = PreferenceManager.getPreferenceUtil().getString("pref_patch_bundle_list", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, new TypeToken<List<BundleVersionModel>>() {
                }.getType());
            } catch (Exception e) {
                // Unparsable JSON is only printed, and the method then returns null just as for a
                // missing key.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 清除补丁列表
     */
    public static void clearPatchBundles() {
        PreferenceManager.getPreferenceUtil().remove("pref_patch_bundle_list");
    }

    /**
     * 保存补丁信息
     */
    public static void savePatchBundle(@NonNull String versionName, boolean enable) {
        BundleVersionModel model = new BundleVersionModel();
        model.setEnable(enable ? 1 : 0);  // 不为-1的值，即为能用的熟版本
        model.setVersionName(versionName);
        // A missing or unreadable stored list starts as an empty one, so the first save creates
        // it.
        List<BundleVersionModel> bundleList = getBundleList();
        if (bundleList == null) {
            bundleList = new ArrayList<>();
        }
        boolean find = false;
        for (BundleVersionModel versionModel : bundleList) {
            // 当前版本保留状态，其余版本置为不可用
            if (versionName.equals(versionModel.getVersionName())) {
                find = true;
                versionModel.setEnable(enable ? 1 : 0);
            } else {
                // Marking every other entry -1 leaves the named version as the only entry
                // getEnableBundleFolder can return.
                versionModel.setEnable(-1);
            }
        }
        // An unknown version is appended with flag 0, which getEnableBundleFolder still treats as
        // usable.
        if (!find) {
            model = new BundleVersionModel();
            model.setVersionName(versionName);
            model.setEnable(0);
            bundleList.add(model);
        }
        saveBundleList(bundleList);
    }

    /**
     * 合并补丁
     *
     * @param oldBundlePath  原始bundle包
     * @param zipFolder     补丁文件夹
     * @param newBundlePath 合并后bundle包地址
     * @param version       最新版本
     */
    public static boolean mergerBundlePatch(String oldBundlePath, String zipFolder,
                                            String newBundlePath, String version) {
        // Slot 0 holds the old bundle folder and slot 1 the unpacked patch folder, and both merge
        // steps take their inputs from this array.
        String[] mergerFolder = new String[2];
        mergerFolder[0] = oldBundlePath;
        // File.listFiles()方法用于获取此抽象路径名表示的目录中的文件和目录
        // 这里listFiles 应该是只有解压后的一级文件夹的路径作为数组
        for (File f : new File(zipFolder).listFiles()) {
            // Only directories count: if there are several, the last one listed wins, and if there
            // are none, slot 1 stays null.
            if (f.isDirectory()) {
                // 把解压后的文件目录，赋值为合并路径数组的第二项
                mergerFolder[1] = f.getAbsolutePath();
            }
        }
        try {
            // 合并图片文件夹
            // 复制两个文件夹到新的文件夹中，即合并文件夹
            mergeImage(mergerFolder, newBundlePath);
        } catch (Exception e) {
            // A folder failure returns false before the JS step, so the later finally that deletes
            // zipFolder does not run on this path.
            BundleManager.errorUpload(ErrorConstants.FOLDER_MERGE_FAILED, version);
            return false;
        } finally {
            // 删除合并文件夹下的js文件
            ArchiveFileUtil.deleteFile(newBundlePath + File.separator + BUNDLE_FILE_NAME);
        }
        // The finally above deletes any JS bundle in the target, on success too, so the target
        // ends up holding only the merged JS written here.
        try {
            // 合并js文件
            mergeJs(new File(mergerFolder[0] + File.separator + BUNDLE_FILE_NAME),
                    new File(mergerFolder[1] + File.separator + BUNDLE_FILE_NAME),
                    newBundlePath + File.separator + BUNDLE_FILE_NAME);
        } catch (Exception e) {
            // A JS failure, including an unapplied hunk thrown by mergeJs, is reported and returns
            // false, and the finally still removes zipFolder.
            BundleManager.errorUpload(ErrorConstants.JS_MERGE_FAILED, version);
            return false;
        } finally {
            // 删除下载的zip文件以及解压文件
            ArchiveFileUtil.deleteFile(new File(zipFolder), true);
        }
        return true;
    }

    /**
     * 合并图片文件夹
     */
    public static void mergeImage(String[] mergerFolder, String targetFolder) throws Exception {
        Log.d("hotUpdate", "开始合并文件夹*****" + System.currentTimeMillis());
        ArchiveFileUtil.mergeDirectory(mergerFolder, targetFolder);
    }

    /**
     * 合并js
     * patchFile 更新包内的js
     * oldFile   旧版本js
     * outFilePath 新版本合并后输出路径
     */
    public static void mergeJs(File oldFile, File patchFile, String outFilePath) {
        Log.d("hotUpdate", "开始合并js*****" + System.currentTimeMillis());
        diff_match_patch dmp = new diff_match_patch();
        String oleJsStr = ArchiveFileUtil.readFile2String(oldFile);// 旧版本js文件内容
        // patch_fromText parses the file as diff-match-patch text patches, and the cast relies on
        // that library returning a LinkedList.
        LinkedList<diff_match_patch.Patch> patches = (LinkedList<diff_match_patch.Patch>) dmp.patch_fromText(ArchiveFileUtil.readFile2String(patchFile));//获取补丁信息，并进行转换成diff_match_patch.Patch对象
        // patch_apply returns an array: index 0 is the patched text, and index 1 holds one boolean
        // per patch telling whether it matched.
        Object[] applyResult = dmp.patch_apply(patches, oleJsStr);//执行补丁
        // Any failed hunk aborts before writing, e.g. results true, false, true throw at the
        // second, so no partly patched JS reaches outFilePath.
        for (boolean applied : (boolean[]) applyResult[1]) {
            if (!applied) {
                throw new IllegalStateException("patch hunk not applied");
            }
        }
        ArchiveFileUtil.writeString2File(outFilePath, (String) applyResult[0]);// writeString2File两个参数，（文件路径，要写入的内容）
    }

    /**
     * 请求后台检查更新
     */
    @SuppressLint("CheckResult")
    public static void checkBundleFromServer(Context context) {
        BundleUpdateRequest request = new BundleUpdateRequest();
        long timeStamp = SystemClock.currentTimeMillis();
        Log.d("hotUpdate", "当前版本为" + request.getBundleVersion() + "---开始请求更新*****" + timeStamp);
        // The call runs on an IO thread and the response is handled on the main thread, so
        // BundleUpdate and BundleManager.rollBack start there.
        RetrofitManager.create(HotPatchAPI.class, HttpConfig.API_URL)
                .checkBundle(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    BundleUpdateResponse bundleUpdateResponse = response.obj;
                    // Flag 0 does nothing, 1 and 2 build a BundleUpdate for the server's last
                    // version and URL, and 3 rolls back. Any other value is ignored.
                    switch (bundleUpdateResponse.getUpgradeFlag()) {
                        case 0://当前最新，不用更新
                            break;
                        case 1://有增量更新
                            // params: context, version,url ,upgradeflag
                            new BundleUpdate(context, bundleUpdateResponse.getLastVersion(), bundleUpdateResponse.getUrl(), bundleUpdateResponse.getUpgradeFlag()).incrementalUpdate();
                            break;
                        case 2://完整包更新
                            new BundleUpdate(context, bundleUpdateResponse.getLastVersion(), bundleUpdateResponse.getUrl(), bundleUpdateResponse.getUpgradeFlag()).fullUpdate();
                            break;
                        case 3://回滚：采用低版本bundle包进行回滚处理
                            BundleManager.rollBack(context, bundleUpdateResponse.getLastVersion(), bundleUpdateResponse.getUrl());
                            break;
                    }

                }, throwable -> {
                    // Request failures are only logged: nothing goes through errorUpload and
                    // nothing is retried here.
                    Log.d("hotUpdate", "请求接口失败" + throwable);
                    throwable.printStackTrace();
                });
    }

    /**
     * 通过系统的下载器，下载文件
     */
    public static void downloadBundle(String url, String oldZipPath, String newBundlePath, String
            newZipPath, int upgradeFlag, Context context) {
        try {
            // 自带Url请求下载
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 下载时不在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // The package is written to oldZipPath, and the receiver gets the same path.
            // VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission on Android.
            request.setDestinationUri(Uri.fromFile(new File(oldZipPath)));
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = downloadManager.enqueue(request);
            // 下载的进度可以区DownloadManager查询
            // 开始监听下载
            Log.d("hotUpdate", "开始下载更新包*****" + SystemClock.currentTimeMillis());
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so the receiver
            // gets downloadId to pick out this one, plus the paths and flag for the next step.
            context.registerReceiver(new DownLoadCompleteReceiver(downloadId, oldZipPath, newBundlePath, newZipPath, upgradeFlag), filter);
        } catch (Exception e) {
            // Failures are only printed: nothing is uploaded, and if registration itself failed,
            // no receiver is registered.
            e.printStackTrace();
        }
    }

    /**
     * 失败日志上传至后台
     */
    @SuppressLint("CheckResult")
    public static void errorUpload(ErrorConstants errorConstants, String bundleVersion) {
        ErrorLog errorLog = new ErrorLog();
        errorLog.setErrorCode(errorConstants.getCode());
        errorLog.setErrorMsg(errorConstants.getMsg());
        errorLog.setBundleVersion(bundleVersion);
        // The log is sent fire-and-forget on an IO thread, and success and failure are only
        // logged, so a failed upload is not retried.
        RetrofitManager.create(HotPatchAPI.class, HttpConfig.API_URL)
                .patchErrorUpload(errorLog)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> Log.d("hotUpdate", bundleVersion + " 更新日志****" + errorConstants.getMsg() + "****上报成功"),
                        throwable -> Log.d("hotUpdate", bundleVersion + " 更新日志****" + errorConstants.getMsg() + "****上报失败"));
    }

    /**
     * 失败日志上传至后台
     */
    @SuppressLint("CheckResult")
    public static void errorUpload(ErrorConstants errorConstants, String bundleVersion, String extra) {
        ErrorLog errorLog = new ErrorLog();
        errorLog.setErrorCode(errorConstants.getCode());
        errorLog.setErrorMsg(errorConstants.getMsg());
        errorLog.setBundleVersion(bundleVersion);
        // This works the same as the two-argument form, with extra text attached to the log.
        errorLog.setExtra(extra);
        RetrofitManager.create(HotPatchAPI.class, HttpConfig.API_URL)
                .patchErrorUpload(errorLog)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> Log.d("hotUpdate", bundleVersion + " 更新日志****" + errorConstants.getMsg() + "****上报成功"),
                        throwable -> Log.d("hotUpdate", bundleVersion + " 更新日志****" + errorConstants.getMsg() + "****上报失败"));
    }
}
