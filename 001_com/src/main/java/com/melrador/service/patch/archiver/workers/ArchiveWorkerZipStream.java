/*
 * Extracts a zip archive with a ZipInputStream, taking entries in stream order and writing each
 * under the task's target directory. Directory entries become folders, and file entries are copied
 * through a 1024-byte buffer after their parent folders are made. Entries that resolve outside the
 * target directory are skipped. On any exception the supervisor's onFailure receives the message
 * and the method returns false; otherwise it records start and finish times and returns true.
 */
package com.melrador.service.patch.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.service.patch.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.service.patch.archiver.workshop.ArchiveTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipInputStream io流解压
 * 不支持断点续传
 */
public class ArchiveWorkerZipStream extends BaseArchiveWorker {

    public static final int BUFFER_SIZE = 1024;


    @Override
    public boolean unzipWork(@NonNull ArchiveTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        logStart();
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(task.mZipFilePath));
            ZipEntry zipEntry = null;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Drops the trailing slash of a directory entry, so "assets/" becomes
                    // "assets".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(task.mTargetDirectory + File.separator + szName);
                    // A skipped entry is neither created nor treated as a failure; for example
                    // "../x" under target /t resolves outside "/t/" and is passed over.
                    if (!isInsideTarget(task, folder))
                        continue;
                    folder.mkdirs();
                } else {
                    File file = new File(task.mTargetDirectory + File.separator + szName);
                    if (!isInsideTarget(task, file))
                        continue;
                    // Parent folders are made here because a file entry may come before its
                    // directory entry, or have none at all.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets only its own bytes.
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (FileNotFoundException  e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        } catch (IOException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }catch (java.lang.Exception e){
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        } finally {
            // The stream is closed on both the success and failure paths; a close error is only
            // printed and does not change the returned result.
            try {
                if (null != inZip)
                    inZip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logEnd();
        return true;
    }

    @Override
    public String toString() {
        return "ArchiveWorkerZipStream{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
