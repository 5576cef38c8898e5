/*
 * Waits for the DownloadManager completion broadcast of one bundle download, then unzips the zip
 * and records the new version. Only the download id given at construction is handled, and a failed
 * status is reported as DOWNLOAD_FAILED and stops there. Mode 2 unzips straight into the version
 * area. Mode 1 unzips a patch into a download-area folder and merges it with the enabled bundle
 * folder; any other mode does nothing. Both paths run on the RxJava io scheduler and delete the
 * zip afterwards, whether or not the unzip succeeded.
 */
package com.melrador.service.patch;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.facebook.react.common.SystemClock;
import com.melrador.service.patch.archiver.ArchiveFileUtil;
import com.melrador.service.patch.archiver.workshop.ArchiveWorkShop;
import com.melrador.service.patch.entity.ErrorConstants;

import io.reactivex.schedulers.Schedulers;

public class DownLoadCompleteReceiver extends BroadcastReceiver {


    private String mDownloadZipPath;
    private String mVersionAreaPath;
    private String mNewVersion;
    private int mUpdateMode;
    /**
     * The id returned by DownloadManager.enqueue; broadcasts for any other download id are
     * ignored.
     */
    private long mDownloadId;


    //注册广播的时候应把 downLoadManager.enqueue 的返回值传递过来 不是的话广播会监听所有下载ID

    public DownLoadCompleteReceiver(long downloadId, String downloadZipPath, String versionAreaPath, String newVersion, int updateMode) {
        mDownloadId = downloadId;
        mVersionAreaPath = versionAreaPath;
        mDownloadZipPath = downloadZipPath;
        mNewVersion = newVersion;
        mUpdateMode = updateMode;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            //安全起见判断下载id 不是通过enqueue获取的不会处理
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (mDownloadId == id) {
                // The same broadcast ends a failed download: its status is read from DownloadManager.
                Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                // A null cursor or an empty result counts as not failed, so processing goes on to
                // the unzip.
                boolean failed = cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
                if (cursor != null) cursor.close();
                if (failed) {
                    //下载失败
                    BundleLogicOperator.errorUpload(ErrorConstants.DOWNLOAD_FAILED, mNewVersion);
                    return;
                }
                Log.d("hotUpdate", "更新包下载完成*****" + SystemClock.currentTimeMillis());
                switch (mUpdateMode) {
                    case 1: {
                        // The patch is extracted under the disk cache download area and later
                        // merged against the currently enabled bundle folder.
                        executePatchUpdate(BundleCacheUtil.getDiskCacheDir(context)
                                + BundleFileConstants.DOWNLOAD_AREA, BundleLogicOperator.getEnableBundleFolder(context));
                        break;
                    }
                    case 2: {
                        executeFullSizeUpdate();
                        break;
                    }
                }
            }
        }

    }

    /**
     * 全量更新：在io线程解压到版本区，成功后保存新版本，最后删除zip包
     */
    @SuppressLint("CheckResult")
    private void executeFullSizeUpdate() {
        // The supervisor reports the unzip result itself; this subscriber only saves the version
        // and removes the zip.
        ArchiveWorkShop.rxExecute(mDownloadZipPath, mVersionAreaPath, mNewVersion, new BundleUnzipSupervisor(mNewVersion))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(isSuccess -> {
                    if (isSuccess) {
                        // The new version is saved only after a successful unzip.
                        BundleLogicOperator.savePatchBundle(mNewVersion, true);
                    }
                    //删除zip包
                    ArchiveFileUtil.deleteFile(mDownloadZipPath);
                });
    }

    @SuppressLint("CheckResult")
    private void executePatchUpdate(String path, String enabledBundleFolder) {
        ArchiveWorkShop.rxExecute(mDownloadZipPath, path, mNewVersion, new BundleUnzipSupervisor(mNewVersion))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(isSuccess -> {
                    if (isSuccess) {
                        // A patch version is saved only when both the unzip and mergerBundlePatch
                        // succeed; the merge receives the enabled folder, the extracted patch
                        // folder, the version area path and the new version.
                        if (BundleLogicOperator.mergerBundlePatch(enabledBundleFolder, path, mVersionAreaPath, mNewVersion)) {
                            BundleLogicOperator.savePatchBundle(mNewVersion, true);
                        }
                    }
                    //删除zip包
                    ArchiveFileUtil.deleteFile(mDownloadZipPath);
                });
    }

}
