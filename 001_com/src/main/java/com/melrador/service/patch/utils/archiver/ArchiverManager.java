/*
 * Checks a source archive path, then tries the extractors from ArchiverFactory one at a time on a
 * new thread, moving to the next one on each failure. A single UnzipError per manager collects the
 * path, the times, and each failed strategy with its cause. That record goes to the
 * IUnzipStrategyListener when validation fails or when every extractor has failed. Progress and
 * success from the current extractor pass straight through to the listener, which each call
 * replaces.
 */
package com.melrador.service.patch.utils.archiver;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class ArchiverManager {

    /**
     * 解压结果回调
     */
    private IUnzipStrategyListener mIUnzipListener;

    /**
     * 异常记录
     */
    private UnzipError mUnzipError;

    /** 默认 4j */
    private UnzipStrategy mDefaultUnzipStragegy = UnzipStrategy.ZIP_4J;

    /**
     * 默认constuctor
     */
    public ArchiverManager() {
        // The record is created once here and never replaced, so causes from earlier calls on this
        // instance stay in it.
        mUnzipError = new UnzipError();
    }

    /**
     * 自动分析解压策略  入口
     * <p>
     * zip     >>    1z4j   2zFile  3zInputStream
     *
     * @param sourceFilePath
     * @param targetFilePath
     * @param unzipListener
     */
    public void unZipFileStrategy(String sourceFilePath, String targetFilePath, IUnzipStrategyListener unzipListener) {
        // The listener is stored before validation so that unzipError can report early failures to
        // it.
        mIUnzipListener = unzipListener;
        // The start time is set before any check, so even a rejected path carries a start time.
        mUnzipError.setStartTime(System.currentTimeMillis());
        mUnzipError.setFilePath(sourceFilePath);

        /* 传参是否正确 */
        if (TextUtils.isEmpty(sourceFilePath)) {
            // A null or empty path fails synchronously on the caller's thread, and no worker
            // thread is started.
            mUnzipError.addCause("解压失败-文件不能为空");
            unzipError();
            return;
        }
        File file = new File(sourceFilePath);
        if (!file.exists()) {
            mUnzipError.addCause("解压失败-文件不能为空");
            unzipError();
            return;
        }
        // A path such as "a.rar" passes this check, but the factory returns an empty list for it,
        // so the thread reports onFailure without running any extractor.
        if (!sourceFilePath.toLowerCase().endsWith(".rar") && !sourceFilePath.toLowerCase().endsWith(".zip")) {
            mUnzipError.addCause("解压失败-文件格式异常：" + sourceFilePath);
            unzipError();
            return;
        }

        // From here on, results come from a new thread. The default ZIP_4J is passed so that Zip4j
        // is tried first.
        mUnzipError.setFileType(FileType.ZIP);
        // 在子线程中按策略顺序依次尝试解压
        new Thread(() -> unZip(ArchiverFactory.createUnZipArchivers(sourceFilePath, targetFilePath, mDefaultUnzipStragegy))).start();
    }


    /**
     * 记录结束时间并回调失败
     */
    private void unzipError() {
        mUnzipError.setEndTime(System.currentTimeMillis());
        mIUnzipListener.onFailure(mUnzipError);
    }

    /**
     * 执行解压
     *
     * @param unZipArchivers
     */
    private void unZip(List<ArchiverStrategy> unZipArchivers) {
        // Each failure removes the head of the list and calls this method again, so a zip gets at
        // most three attempts. A null or empty list reports the collected error record.
        if (unZipArchivers != null && unZipArchivers.size() > 0) {
            ArchiverStrategy unzipUtils = unZipArchivers.get(0);
            unZip(unzipUtils, new IUnzipListener() {
                /**
                 * 开始解压
                 * @param fileType
                 */
                @Override
                public void onStart(FileType fileType, UnzipStrategy strategy) {
                    //  只在默认策略开始时回调一次
                    if (strategy == mDefaultUnzipStragegy) {
                        // Only the default strategy's start is forwarded, so fallback attempts do
                        // not report a second start.
                        mIUnzipListener.onStart();
                    }
                }


                /**
                 * 解压进度
                 * @param fileType
                 * @param progress
                 */
                @Override
                public void onProgress(FileType fileType, UnzipStrategy strategy,long total, long progress) {
                    // The strategy is passed along so the caller can tell which extractor the
                    // total and progress values belong to.
                    mIUnzipListener.onProgress(fileType, strategy, total , progress );
                }

                /**
                 * 解压成功
                 * @param fileType
                 */
                @Override
                public void onSuccess(FileType fileType, UnzipStrategy strategy) {
                    // Success ends the chain, and no further extractor is tried.
                    mIUnzipListener.onSuccess(fileType, strategy);
                }

                /**
                 * 解压失败 切换到下一个策略
                 *
                 * @param fileType
                 */
                @Override
                public void onFailure(FileType fileType,UnzipStrategy strategy, String errorMsg) {
                    //记录 策略 和 奔溃信息
                    mUnzipError.addUnzipStrategy(strategy);
                    // Failures are recorded in attempt order: Zip4j then ZipFile failing leaves
                    // two entries before ZipInputStream runs.
                    mUnzipError.addCause(errorMsg);

                    // The head must be removed before recursing; otherwise the next call would
                    // pick the same extractor again.
                    unZipArchivers.remove(0);
                    unZip(unZipArchivers);

                }
            });
        } else {
            //整体解压失败
            mIUnzipListener.onFailure(mUnzipError);
        }
    }

    /**
     * 用指定处理器解压
     *
     * @param unzipUtils   解压处理器
     * @param iUnzipListener 解压状态监听
     */
    private void unZip(ArchiverStrategy unzipUtils, IUnzipListener iUnzipListener) {
        // Whether this returns before extraction finishes depends on the extractor's own unZip.
        unzipUtils.unZip(iUnzipListener);
    }

    /**
     * Sets the order of the factory's list and tags every callback with the extractor it came
     * from.
     */
    public enum UnzipStrategy {
        ZIP_4J,
        ZIP_FILE,
        ZIP_INPUT_STREAM
    }

    /**
     * 支持的文件类型
     */
    public enum FileType {
        ZIP,
        RAR
    }
}
