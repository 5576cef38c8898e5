/*
 * Extracts a zip archive into the target directory by reading it in order with ZipInputStream, one
 * entry at a time. run checks the source and calls onStart. For each entry it resolves the path
 * through resolveEntryFile, which rejects paths that leave the target directory. It then either
 * creates the folder or writes the file in 1 KB chunks. An IOException inside the loop closes the
 * stream and reports onFailure. Otherwise the stream is closed and onSuccess follows, and no
 * progress callbacks are sent.
 */
package com.melrador.service.patch.utils.archiver.zip;

import com.melrador.service.patch.utils.archiver.ArchiverManager;
import com.melrador.service.patch.utils.archiver.ArchiverStrategy;
import com.melrador.service.patch.utils.archiver.BaseArchiver;
import com.melrador.service.patch.utils.archiver.IUnzipListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 功能：zip压缩格式解压器
 * 使用限制：能支持大多数zip原始及变种格式解压，但不兼容对zip文件实现其他非常规压缩的文件
 */
public class ZipInputStreamArchiver extends BaseArchiver implements ArchiverStrategy {

    /**
     * Copy buffer length in bytes, allocated anew for each file entry.
     */
    public static final int BUFFER_SIZE = 1024;

    public ZipInputStreamArchiver(String file, String targetPath) {
        super(file, targetPath);
    }

    @Override
    public void run() {
        if (!checkUnzipAvailable()) {
            mUnzipListener.onFailure(mFileType, getUnzipStrategy(), "解压失败，待解压文件不存在，请检查文件目录！");
            return;
        }
        try {
            // Opening the file can throw FileNotFoundException, which goes to the outer handler
            // because the inner try has not begun yet.
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(mFile));
            ZipEntry zipEntry;
            String szName = "";
            if (mUnzipListener != null) {
                mUnzipListener.onStart(mFileType, getUnzipStrategy());
            }
            try {
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    szName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // The trailing separator of a directory name is dropped before resolving,
                        // so a/b/ becomes a/b.
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = resolveEntryFile(szName);
                        folder.mkdirs();
                    } else {
                        File file = resolveEntryFile(szName);
                        // Parent folders are created first because a file entry can come before
                        // its directory entry, or have none at all.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            byte[] buffer = new byte[BUFFER_SIZE];
                            // On ZipInputStream, read returns -1 at the end of the current entry
                            // rather than the whole archive, so this loop copies exactly one
                            // entry.
                            while ((len = zipInputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } finally {
                            // Closing in finally releases the file even when a write fails, before
                            // the exception reaches the handler.
                            fos.close();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The stream is closed here because this path returns before the close after the
                // loop. A close error is ignored so that the original message is the one reported.
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                }
                mUnzipListener.onFailure(mFileType, getUnzipStrategy(), e.getMessage());
                return;
            }
            // A failure while closing goes to the outer IOException handler.
            zipInputStream.close();
        } catch (FileNotFoundException e) {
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
