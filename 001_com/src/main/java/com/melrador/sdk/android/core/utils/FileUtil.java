/*
 * Holds stateless static file helpers: recursive delete of a file or directory tree, recursive
 * copy of an assets folder to disk, and a hex MD5 of a file's contents.
 */
package com.melrador.sdk.android.core.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * 删除某个指定的文件目录,包括文件目录以及目录下所有内容
     * @param file 指定要删除的目录
     */
    public static void delete(@NonNull File file) {
        // 不存在则不需要删除,直接返回
        if (!file.exists()) {
            return;
        }
        // 如果是文件直接删除,是目录递归删除
        if (file.isFile()) {
            // The boolean result of File.delete is not checked, so a failed delete still returns
            // normally.
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which is handled like an empty directory and
            // goes straight to delete.
            File[] files = file.listFiles();
            // 获取子文件夹.如果为空,直接删除该文件目录
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            // 循环递归调用删除文件
            for (int i = 0; i < files.length; i++) {
                // Children are removed first because File.delete only removes a directory once it
                // is empty.
                delete(files[i]);
            }
            // 最后直接删除指定的该目录
            file.delete();
        }
    }

    /**
     * 复制assets文件到指定文件
     * @param assetsManager assets管理器
     * @param assetsDir 要复制assets文件夹跟目录
     * @param targetDir 指定保存到sd卡的目录地址
     * @return 是否复制成功
     */
    public static boolean copyAssetsFile(AssetManager assetsManager, String assetsDir, String targetDir)
            throws IOException {
        try {

            // Returns false before reading any assets when the target path is null or empty.
            if (TextUtils.isEmpty(targetDir)) {
                return false;
            }

            String[] fileNames = assetsManager.list(assetsDir);// 获取assets目录下的文件列表
            // A null or empty listing copies nothing, yet still reaches return true.
            if (fileNames != null && fileNames.length > 0) {// 如果是目录
                File target = new File(targetDir);
                if (!target.exists()) {
                    target.mkdirs(); // 如果文件夹不存在，则递归创建
                }
                // The result of the nested call is ignored, and that call catches its own
                // IOException, so a failed subdirectory does not stop the remaining entries.
                for (String fileName : fileNames) {
                    String assetsPath = assetsDir + File.separator + fileName;
                    String[] children = assetsManager.list(assetsPath);
                    // AssetManager has no directory test, so an entry whose listing is empty is
                    // treated as a file and streamed out in 1024-byte chunks.
                    if (children == null || children.length == 0) {// 如果是文件
                        try (InputStream inputStream = assetsManager.open(assetsPath);
                             OutputStream outputStream = new FileOutputStream(targetDir + File.separator + fileName)) {
                            byte[] buffer = new byte[1024];
                            int length = 0;
                            while ((length = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, length);
                            }
                        }
                    } else {
                        // 递归调用复制assets子目录下全部文件
                        copyAssetsFile(assetsManager, assetsPath,
                                targetDir + File.separator + fileName);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取文件的MD5
     * @param file 要计算的文件
     * @return 十六进制MD5,不是文件或读取失败时返回null
     */
    public static String getFileMD5(File file) {

        // Returns null for a missing path or a directory before any stream is opened.
        if (!file.isFile()) {
            return null;
        }

        // Declared outside the try so the catch can close the stream and the digest can be read
        // after the loop.
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        try {

            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();

        } catch (Exception e) {

            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Any failure, including a read error partway through the file, gives null rather than
            // a partial hash.
            return null;

        }

        // Signum 1 keeps the value positive; padded to 32 hex digits so leading zeros stay.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

}
