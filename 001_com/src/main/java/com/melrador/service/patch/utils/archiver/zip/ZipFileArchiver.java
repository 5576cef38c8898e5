/*
 * Extracts a zip archive into the target directory with java.util.zip.ZipFile, copying each file's
 * bytes in 8 KB chunks. run checks the source and then handles each entry. It resolves the entry's
 * path with resolveEntryFile, which rejects paths that leave the target directory. It then creates
 * the directory or the parent folders and writes the file. Any IOException stops the loop and is
 * reported through onFailure. onSuccess follows only after every entry, and run sends no start or
 * progress callbacks.
 */
package com.melrador.service.patch.utils.archiver.zip;

import com.melrador.service.patch.utils.archiver.ArchiverManager;
import com.melrador.service.patch.utils.archiver.ArchiverStrategy;
import com.melrador.service.patch.utils.archiver.BaseArchiver;
import com.melrador.service.patch.utils.archiver.IUnzipListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 功能：zip压缩格式解压器
 * 使用限制：能支持大多数zip原始及变种格式解压，但不兼容对zip文件实现其他非常规压缩的文件
 */
public class ZipFileArchiver extends BaseArchiver implements ArchiverStrategy {

    /**
     * Copy buffer length in bytes (8192), allocated once for each file entry.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    public ZipFileArchiver(String file, String targetPath) {
        super(file, targetPath);
    }

    @Override
    public void run() {
        if (!checkUnzipAvailable()) {
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), "解压失败，待解压文件不存在，请检查文件目录！");
            return;
        }
        // try-with-resources closes the archive on both normal exit and exception, before any
        // catch block calls the listener.
        try (ZipFile zipFile = new ZipFile(mFile)) {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                try (InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
                    // The path is resolved before the directory check, so directory entries are
                    // also held to the target directory.
                    File file = resolveEntryFile(zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Missing parent directories are created. An entry whose folder cannot be created
                    // fails with FileNotFoundException, which is reported through onFailure.
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int readSize;
                        // read returns -1 at the end of this entry's data. Each write uses only
                        // readSize bytes, so a short last read of, say, 100 bytes is not padded.
                        while ((readSize = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, readSize);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first.
            // Both branches report the exception message.
            e.printStackTrace();
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), e.getMessage());
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), e.getMessage());
            return;
        }
        mUnzipListener.onSuccess(mFileType, getUnzipStrategy());
    }

    private File resolveEntryFile(String name) throws IOException {
        File file = new File(mTargetPath + File.separator + name);
        String base = new File(mTargetPath + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = file.getCanonicalPath();
        // A path equal to base is allowed, so an entry that resolves to the target itself passes.
        // The separator-ended prefix keeps /data/out2 from matching the target /data/out.
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    @Override
    public void unZip(IUnzipListener listener) {

    }

    @Override
    public ArchiverManager.UnzipStrategy getUnzipStrategy() {
        return null;
    }
}
