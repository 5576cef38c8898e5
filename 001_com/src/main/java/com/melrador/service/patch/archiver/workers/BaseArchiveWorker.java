/*
 * Supplies the shared prepare, finish and cleanup steps around extraction, and subclasses supply
 * unzipWork. getReady checks that the archive exists and deletes any earlier output folder;
 * getDone renames a temporary "bundle" folder to the requested name; wipeAss removes both folders.
 * The output folder is named mNewDirectoryName, or "bundle" when that name is empty. The start and
 * finish timestamps are stored here for subclasses to set.
 */
package com.melrador.service.patch.archiver.workers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.ArchiveFileUtil;
import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workshop.ArchiveTask;

import java.io.File;
import java.io.IOException;

/**
 * 提供最基础的获取、解压缩、成功或失败的流程
 */
public abstract class BaseArchiveWorker implements IArchiveWorker {

    protected long startTime = 0;
    protected long finishTime = 0;

    @Override
    public boolean getReady(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor) {

        File file = new File(task.mZipFilePath);
        if (!file.exists()) {
            // A missing archive is reported through onFailure and stops preparation before
            // anything is deleted.
            supervisor.onFailure(this, "压缩文件不存在！", new Exception("压缩文件不存在！"));
            return false;
        }

        //删除同名文件
        File newFile = new File(task.mTargetDirectory + File.separator + (TextUtils.isEmpty(task.mNewDirectoryName) ? "bundle" : task.mNewDirectoryName));
        if (newFile.exists()) {
            ArchiveFileUtil.deleteFolder(newFile);
        }

        return true;
    }

    @Override
    public boolean getDone(@NonNull ArchiveTask task) {

        //将解压后的临时文件夹 bundle 重命名为目标文件夹名
        File tmpBunFile = new File(task.mTargetDirectory + File.separator + "bundle");
        // When no new name is set, the bundle folder is already the final output, so nothing is
        // renamed and true is returned; otherwise the result is whatever renameTo returns.
        if (tmpBunFile.exists() && !TextUtils.isEmpty(task.mNewDirectoryName)) {
            return tmpBunFile.renameTo(new File(task.mTargetDirectory + File.separator + task.mNewDirectoryName));
        }

        return true;
    }

    @Override
    public boolean wipeAss(@NonNull ArchiveTask task) {
        //删除目标文件
        File newFloder = new File(task.mTargetDirectory + File.separator + (TextUtils.isEmpty(task.mNewDirectoryName) ? "bundle" : task.mNewDirectoryName));
        ArchiveFileUtil.deleteFolder(newFloder);

        //删除缓存文件
        File tmpBunFile = new File(task.mTargetDirectory + File.separator + "bundle");
        ArchiveFileUtil.deleteFolder(tmpBunFile);

        return true;
    }

    protected void logStart() {
        startTime = System.currentTimeMillis();
    }

    protected void logEnd() {
        finishTime = System.currentTimeMillis();
    }

    //判断解压出的文件是否仍位于目标目录之内，防止条目名中的 "../" 写到目录之外
    protected boolean isInsideTarget(@NonNull ArchiveTask task, @NonNull File file) throws IOException {
        // The trailing separator keeps a sibling such as /t2 from matching /t, and it also means a
        // path equal to the target itself does not count as inside.
        String targetPath = new File(task.mTargetDirectory).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(targetPath);
    }



}
