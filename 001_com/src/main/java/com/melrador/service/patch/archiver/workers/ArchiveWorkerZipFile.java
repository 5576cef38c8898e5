package com.melrador.service.patch.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workshop.ArchiveTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipFile
 * 不支持断点续传
 */
public class ArchiveWorkerZipFile extends BaseArchiveWorker {

    /**
     * Copy chunk size in bytes for each entry write.
     */
    public static final int BUFFER_SIZE = 8192;       //缓冲区大小

    @Override
    public boolean unzipWork(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        logStart();

        InputStream is = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(task.mZipFilePath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    //创建相应的目录，防止文件存在一定的目录层次
                    String name = entry.getName();
                    // Directory entry names end with "/"; dropping it gives the folder path, e.g.
                    // "res/img/" becomes "res/img".
                    name = name.substring(0, name.length() - 1);
                    File dir = new File(task.mTargetDirectory + File.separator + name);
                    // Entries that escape the target directory are skipped silently, not reported
                    // as failures.
                    if (!isInsideTarget(task, dir))
                        continue;
                    dir.mkdirs();
                } else {
                    is = new BufferedInputStream(zipFile.getInputStream(entry));    //获得一个输入流
                    File targetFile = new File(task.mTargetDirectory + File.separator + entry.getName());
                    if (!isInsideTarget(task, targetFile))
                        continue;
                    targetFile.getParentFile().mkdirs();
                    //创建一个输出流，并将InputStream流中的内容写到这个文件
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        int len;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // Reads the current entry's stream until -1; a short read writes only len
                        // bytes, never the whole buffer.
                        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (IOException e) {
            // Any failure, including one thrown by isInsideTarget, is reported to the supervisor
            // and returns false, so logEnd is not reached and finishTime is not updated.
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        } catch (java.lang.Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        } finally {
            //记得在finally中关闭IO流
            try {
                // is stays null when the archive has no file entries.
                if (null != is)
                    is.close();
                // Closing the ZipFile also closes the entry streams it opened.
                if (null != zipFile)
                    zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logEnd();
        return true;
    }

    @Override
    public String toString() {
        return "ArchiveWorkerZipFile{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
