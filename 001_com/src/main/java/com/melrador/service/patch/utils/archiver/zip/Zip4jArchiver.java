/*
 * Extracts a zip archive into a target directory with the zip4j library. It reports start,
 * per-entry progress, failure and success to a listener. unZip stores the listener and runs the
 * extraction on the caller's thread. run checks the source, validates the archive and creates the
 * target folder. It then checks and extracts each header in order. checkEntryInTarget rejects any
 * entry whose resolved path leaves the target directory, and the ZipException handler turns that
 * into a failure report.
 */
package com.melrador.service.patch.utils.archiver.zip;

import com.melrador.service.patch.utils.archiver.ArchiverManager;
import com.melrador.service.patch.utils.archiver.ArchiverStrategy;
import com.melrador.service.patch.utils.archiver.BaseArchiver;
import com.melrador.service.patch.utils.archiver.IUnzipListener;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 功能：zip压缩格式解压器
 * 使用限制：能支持大多数zip原始及变种格式解压，但不兼容对zip文件实现其他非常规压缩的文件
 */
public class Zip4jArchiver extends BaseArchiver implements ArchiverStrategy {

    public Zip4jArchiver(String file, String targetPath) {
        super(file, targetPath);
    }

    @Override
    public void unZip(IUnzipListener mUnzipListener) {
        // The listener has to be set before run, because the failure paths call it without a null
        // check.
        this.mUnzipListener = mUnzipListener;
        run();
    }

    @Override
    public ArchiverManager.UnzipStrategy getUnzipStrategy() {
        return ArchiverManager.UnzipStrategy.ZIP_4J;
    }

    @Override
    public void run() {
        if (!checkUnzipAvailable()) {
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), "解压失败，待解压文件不存在，请检查文件目录！");
            return;
        }
        try {
            ZipFile zipFile = new ZipFile(mFile);
            //解压中文文件名
            zipFile.setFileNameCharset("GBK");
            if (!zipFile.isValidZipFile()) {
                mUnzipListener.onFailure(mFileType, getUnzipStrategy(), "解压失败，待解压文件格式非法，请检查文件！");
                return;
            }
            File targetFile = new File(mTargetPath);
            if (!targetFile.exists()) {
                targetFile.mkdir();
            }
            if (mUnzipListener != null) {
                mUnzipListener.onStart(mFileType, getUnzipStrategy());
            }
            // size is the last index, not the count. With 5 headers, progress reports 0 to 4
            // against a total of 4, so the final call has i equal to size.
            int size = zipFile.getFileHeaders().size() - 1;
            for (int i = 0; i < zipFile.getFileHeaders().size(); i++) {
                FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(i);
                // The check comes before extraction, so an escaping entry stops the run. Entries
                // already written stay on disk.
                checkEntryInTarget(fileHeader.getFileName());
                zipFile.extractFile(fileHeader, mTargetPath);
                if (mUnzipListener != null) {
                    mUnzipListener.onProgress(mFileType, getUnzipStrategy(), i, size);
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), e.getMessage());
            return;
        }
        mUnzipListener.onSuccess(mFileType, getUnzipStrategy());
    }

    private void checkEntryInTarget(String name) throws ZipException {
        try {
            String base = new File(mTargetPath + File.separator).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String path = new File(mTargetPath + File.separator + name).getCanonicalPath();
            // The prefix ends with a separator, so a sibling such as /data/out2 does not pass for
            // the target /data/out. An entry ../x resolves to /data/x and is rejected.
            if (!path.equals(base) && !path.startsWith(prefix)) {
                throw new ZipException("Entry is outside of the target dir: " + name);
            }
        } catch (IOException e) {
            // The IOException is wrapped so that run's single ZipException handler reports
            // canonical-path failures as well.
            throw new ZipException(e);
        }
    }
}
