/*
 * Extracts a zip archive by reading it front to back with ZipInputStream, so no central directory
 * is needed. Each entry is resolved under the target directory and filtered by isInsideTarget.
 * File entries are copied in 1 KB chunks straight from the shared stream, and directory entries
 * are created. An archive that yields no entry is turned into a ZipException, which lands in the
 * same catch as I/O errors, reports onFailure and returns false.
 */
package com.melrador.sdk.android.core.archiver.workers;

import androidx.annotation.NonNull;

import com.melrador.sdk.android.core.archiver.UnzipTask;
import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 使用 {@link ZipInputStream} 流解压
 */
public class ZipStreamArchiver extends Archiver {

    public static final int BUFFER_SIZE = 1024;

    @Override
    protected boolean unzipWork(@NonNull UnzipTask task, @NonNull IArchiveWorkSupervisor supervisor) {
        File zip = new File(task.getZipFilePath());
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry zipEntry;
            int count = 0;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                File target = new File(task.getTargetDirectory() + File.separator + zipEntry.getName());
                if (isInsideTarget(task, target)) {
                    if (zipEntry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        onWritten(target);
                        // Only the output stream is closed per entry; inZip stays open for the
                        // next getNextEntry.
                        try (FileOutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            // On ZipInputStream, read returns -1 at the end of the current entry,
                            // not of the whole archive, so this loop copies exactly one entry.
                            while ((len = inZip.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                    }
                }
                count++;
                // 流式解压不知道条目总数，以已解压条目数上报
                supervisor.onProgress(this, count, count);
            }
            // When getNextEntry yields null at once, the throw here makes the caller get false
            // instead of a silent success.
            if (count == 0) {
                throw new java.util.zip.ZipException("no zip entry : " + zip.getPath());
            }
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return false;
        }
        return true;
    }
}
