package com.melrador.service.patch.utils.archiver;

/**
 * Per-archiver callbacks. ArchiverManager treats onFailure as the signal to try the next strategy,
 * so an archiver reports either success or failure.
 */
public interface IUnzipListener {

    /**
     * 开始解压
     *
     * @param fileType 解压文件类型
     */
    void onStart(ArchiverManager.FileType fileType, ArchiverManager.UnzipStrategy unzipStrategy);

    /**
     * 解压进度
     *
     * @param fileType 解压文件类型
     * @param total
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
     * @param fileType 解压文件类型
     * @param errorMsg 错误信息
     */
    void onFailure(ArchiverManager.FileType fileType, ArchiverManager.UnzipStrategy unzipStrategy, String errorMsg);
}
