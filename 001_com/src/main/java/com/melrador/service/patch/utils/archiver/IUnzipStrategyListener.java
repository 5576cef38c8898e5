package com.melrador.service.patch.utils.archiver;

/**
 * Caller-facing result of a whole strategy run. onStart is forwarded only for the default
 * strategy. onFailure comes once all strategies fail, or on bad input before any starts.
 */
public interface IUnzipStrategyListener {

    /**
     * 开始解压
     */
    void onStart();

    /**
     * 解压进度
     *
     * @param fileType 解压文件类型
     * @param progress 进度
     */
    void onProgress(ArchiverManager.FileType fileType, ArchiverManager.UnzipStrategy unzipStrategy, long total, long progress);

    /**
     * 解压成功
     *
     * @param fileType 解压文件类型
     */
    void onSuccess(ArchiverManager.FileType fileType, ArchiverManager.UnzipStrategy unzipStrategy);

    /**
     * 解压失败
     *
     */
    void onFailure(UnzipError error);
}
