/*
 * Extracts a zip archive with zip4j, reading entry names as GBK, and reports each step to the
 * supervisor passed to unzipWork. Each header is resolved under the task's target directory. Only
 * headers that isInsideTarget accepts are extracted and passed to onWritten, but progress advances
 * for every header. An invalid archive or any exception goes to onFailure and the method returns
 * false.
 */
package com.melrador.sdk.android.core.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.archiver.UnzipTask;
import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;

/**
 * 使用 zip4J 解压
 */
public class Zip4JArchiver extends Archiver {

    @Override
    protected boolean unzipWork(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        try {
            ZipFile zipFile = new ZipFile(task.getZipFilePath());
            // Set before getFileHeaders is called below, so entry names come back decoded with
            // GBK.
            zipFile.setFileNameCharset("GBK");
            if (!zipFile.isValidZipFile()) {
                supervisor.onFailure(this, "无效的压缩文件", new Exception("invalid zip file : " + task.getZipFilePath()));
                return false;
            }
            List<?> headers = zipFile.getFileHeaders();
            for (int i = 0; i < headers.size(); i++) {
                FileHeader fileHeader = (FileHeader) headers.get(i);
                File entryFile = new File(task.getTargetDirectory() + File.separator + fileHeader.getFileName());
                if (isInsideTarget(task, entryFile)) {
                    zipFile.extractFile(fileHeader, task.getTargetDirectory());
                    onWritten(entryFile);
                }
                // Reported after the header is handled, skipped or not, so with 3 headers the
                // supervisor sees 1/3, 2/3, 3/3.
                supervisor.onProgress(this, i + 1, headers.size());
            }
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }
        return true;
    }
}
