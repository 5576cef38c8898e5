/*
 * Extracts a zip archive through java.util.zip.ZipFile, copying each accepted entry into the
 * task's target directory in 8 KB chunks. Directory entries are created as folders. File entries
 * get their parent folders made, are announced through onWritten and are then written. Progress
 * counts every entry against zipFile.size(). Any exception ends the walk with onFailure and a
 * false return, and the try-with-resources closes the archive either way.
 */
package com.melrador.sdk.android.core.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.archiver.UnzipTask;
import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 使用 {@link ZipFile} 解压
 */
public class ZipFileArchiver extends Archiver {

    /**
     * Copy buffer size in bytes; a fresh buffer is allocated for each file entry.
     */
    public static final int BUFFER_SIZE = 8192;

    @Override
    protected boolean unzipWork(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        try (ZipFile zipFile = new ZipFile(task.getZipFilePath())) {
            int total = zipFile.size();
            int index = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(task.getTargetDirectory() + File.separator + entry.getName());
                // Entries that isInsideTarget rejects are not written, but they are still counted
                // in the progress below.
                if (isInsideTarget(task, target)) {
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // An archive can list a file before its directory entry, or with no
                        // directory entry at all, so the parent is created here.
                        target.getParentFile().mkdirs();
                        // Called before the stream is opened, so the file is announced even if the
                        // copy then fails.
                        onWritten(target);
                        try (InputStream is = zipFile.getInputStream(entry);
                             FileOutputStream fos = new FileOutputStream(target)) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                    }
                }
                // The pre-increment gives 1-based counts, so for 5 entries the supervisor sees 1/5
                // through 5/5.
                supervisor.onProgress(this, ++index, total);
            }
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }
        return true;
    }
}
