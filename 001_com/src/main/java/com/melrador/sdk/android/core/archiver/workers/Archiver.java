/*
 * Base for unzip workers, used in a fixed order. getReady checks that the archive exists, creates
 * the target directory and resets the written-file list. unzip times the subclass's unzipWork, and
 * when the task names a new directory it renames the target and returns the result. wipeAss
 * deletes the files recorded through onWritten. Failures go to the supervisor and show as false or
 * null. Subclasses write the entries, call onWritten for each and can test each destination with
 * isInsideTarget.
 */
package com.melrador.sdk.android.core.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.archiver.UnzipTask;
import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.sdk.android.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 解压器：准备、解压、清理。解压成功时返回解压后的目标目录
 */
public abstract class Archiver {

    protected long startTime = 0;
    protected long finishTime = 0;

    /**
     * 解压后的目标目录
     */
    private File mTargetFile;

    /**
     * 本次解压写出的文件，失败时由 wipeAss 清理
     */
    private final List<File> mWritten = new ArrayList<>();

    public boolean getReady(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        File file = new File(task.getZipFilePath());
        if (!file.exists()) {
            supervisor.onFailure(this, "压缩文件不存在！", new Exception("压缩文件不存在！"));
            return false;
        }
        mTargetFile = new File(task.getTargetDirectory());
        // An existing directory is kept along with its contents; only files recorded after the
        // next line clears the list are wiped later.
        mTargetFile.mkdirs();
        mWritten.clear();
        return true;
    }

    /**
     * @return 解压后的目标目录，失败时返回null
     */
    public File unzip(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        startTime = System.currentTimeMillis();
        // When unzipWork fails, finishTime keeps its earlier value, because it is set only after
        // success.
        if (!unzipWork(task, supervisor)) {
            return null;
        }
        finishTime = System.currentTimeMillis();
        if (task.getDirectoryRename() != null) {
            // The new name is a sibling of the target. Example: target /data/pkg/tmp with rename
            // "web" becomes /data/pkg/web.
            File renamed = new File(mTargetFile.getParentFile(), task.getDirectoryRename());
            // renameTo returns false instead of throwing, so its result is checked. On failure,
            // the extracted files stay under the old name and can still be removed with wipeAss.
            if (!mTargetFile.renameTo(renamed)) {
                supervisor.onFailure(this, "重命名失败", new IOException("rename failed : " + renamed));
                return null;
            }
            mTargetFile = renamed;
        }
        return mTargetFile;
    }

    protected abstract boolean unzipWork(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor);

    /**
     * 清理解压产生的文件夹
     */
    public boolean wipeAss(@NonNull UnzipTask task) {
        // Deletes only what subclasses recorded, not the target directory itself.
        for (File file : mWritten) {
            FileUtil.delete(file);
        }
        mWritten.clear();
        return true;
    }

    protected void onWritten(File file) {
        mWritten.add(file);
    }

    public File getTargetFile() {
        return mTargetFile;
    }

    //判断解压出的文件是否仍位于目标目录之内，防止条目名中的 "../" 写到目录之外
    protected boolean isInsideTarget(@NonNull UnzipTask task, @NonNull File file) throws IOException {
        // The trailing separator stops a sibling such as /out/target2 from matching /out/target.
        String targetPath = new File(task.getTargetDirectory()).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(targetPath);
    }

    @Override
    public String toString() {
        // Shows the class name and both timestamps; each is 0 until set.
        return getClass().getSimpleName() + "{startTime=" + startTime + ", finishTime=" + finishTime + '}';
    }
}
