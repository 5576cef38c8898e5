package com.melrador.service.patch.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workshop.ArchiveTask;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 使用 zip4J 解压
 */
public class ArchiveWorkerZip4J extends BaseArchiveWorker {

    @Override
    public boolean unzipWork(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        logStart();
        try {
            ZipFile mZipFile = new ZipFile(task.mZipFilePath);
            // Set before the headers are first read, so entry names are decoded as GBK rather than
            // the default charset.
            mZipFile.setFileNameCharset("GBK");
            if (!mZipFile.isValidZipFile())
                return false;
            File destDir = new File(task.mTargetDirectory);
            if (destDir.isDirectory() && !destDir.exists())
                destDir.mkdir();
            // This is the last index, so the final callback reports current equal to total: 5
            // entries give total 4 and a last call of (4, 4).
            int iProgressAllFile = mZipFile.getFileHeaders().size() - 1;
            for (int iIndex = 0; iIndex < mZipFile.getFileHeaders().size(); iIndex++) {
                FileHeader fileHeader = (FileHeader) mZipFile.getFileHeaders().get(iIndex);
                File entryFile = new File(task.mTargetDirectory + File.separator + fileHeader.getFileName());
                // Entries that resolve outside the target are skipped but still counted in
                // progress.
                if (isInsideTarget(task, entryFile))
                    mZipFile.extractFile(fileHeader, task.mTargetDirectory);
                supervisor.onProgress(this, iIndex, iProgressAllFile);
            }
        } catch (ZipException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }catch (Exception e){
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }
        logEnd();
        return true;
    }

    @Override
    public String toString() {
        return "ArchiveWorkerZip4J{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
