/*
 * Holds the shared state for extractors: source path, target directory, a file type taken from the
 * suffix, and a listener slot. checkUnzipAvailable only checks that both paths are non-null and
 * non-empty, without touching the file system.
 */
package com.melrador.service.patch.utils.archiver;

/**
 * 解压器基类
 */
public abstract class BaseArchiver {

    protected String mFile;
    /** 目标目录 */
    protected String mTargetPath;
    protected ArchiverManager.FileType mFileType;
    protected IUnzipListener mUnzipListener;


    /**
     * The suffix check ignores case. A path ending in neither .rar nor .zip leaves mFileType null,
     * and a null path throws here.
     */
    public BaseArchiver(String sourceFilePath, String targetPath) {
        mFile = sourceFilePath;
        mTargetPath = targetPath;
        /** 按后缀判断文件类型 */
        if (sourceFilePath.toLowerCase().endsWith(".rar")) {
            mFileType = ArchiverManager.FileType.RAR;
        } else if (sourceFilePath.toLowerCase().endsWith(".zip")) {
            mFileType = ArchiverManager.FileType.ZIP;
        }
    }

    /**
     * 校验解压是否可用
     *
     * @return true - 可用
     */
    protected boolean checkUnzipAvailable() {
        String sourceStr = mFile;
        String targetStr = mTargetPath;
        if (sourceStr == null || sourceStr.length() <= 0) {
            return false;
        }
        if (targetStr == null || targetStr.length() <= 0) {
            return false;
        }
        return true;
    }
}
