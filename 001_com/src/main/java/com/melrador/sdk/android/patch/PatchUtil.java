/*
 * Static helpers for checking, merging and copying module bundles. mergerBundlePatch is the main
 * path: it copies the old bundle folder and the patch's resource folder into an output folder
 * through mergeImage, mergeDirectory, copyDir and copyFile. It then applies a text patch to the
 * bundle's JS file through mergeJs, which uses readFile2String and writeString2File. Each failed
 * stage is reported through PatchLogManager with its own PatchStatus. isValidModuleBundle and
 * getNetworkType stand alone.
 */
package com.melrador.sdk.android.patch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melrador.sdk.android.core.utils.FileUtil;
import com.melrador.sdk.android.patch.http.PatchUpdateCheckResponse;
import com.melrador.sdk.android.patch.model.ModuleInfo;
import com.melrador.sdk.android.patch.util.PatchLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

/**
 * 热更新工具类
 **/
public class PatchUtil {

    /**
     * 本地module包是否有效
     */
    public static boolean isValidModuleBundle(ModuleInfo moduleInfo) {
        // A bundle counts as valid only if the file bundlePath/bundleName exists, a stored MD5 is
        // present, and it equals the file's computed MD5.
        if (moduleInfo == null) {
            return false;
        }
        String bundlePath = moduleInfo.getBundlePath() + File.separator + moduleInfo.getBundleName();
        File bundleFile = new File(bundlePath);
        if (!bundleFile.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(moduleInfo.getBundleMD5())){
            return false;
        }
        if (!moduleInfo.getBundleMD5().equals(FileUtil.getFileMD5(bundleFile))) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前所处的网络类型
     */
    public static String getNetworkType(Context context) {
        // Returns "WIFI" or "MOBILE" only for a connected network of that type; any other case
        // returns the empty string.
        String strNetworkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNetworkType = "MOBILE";
            }
        }
        return strNetworkType;
    }

    /**
     * 合并
     */
    public static boolean mergerBundlePatch(ModuleInfo module, String path, String outPath, PatchUpdateCheckResponse.UpdateInfo.PatchUpdateInfo patchInfo) {
        // Slot 0 is the old bundle folder and slot 1 is the patch's resource folder; they are
        // merged in that order.
        String[] sourcePath = new String[2];
        sourcePath[0] = module.getBundlePath();
        File decompileFile = new File(path);
        // path must name an existing directory; listFiles gives null for anything else.
        File[] decompileFileArray = decompileFile.listFiles();
        for (int i = 0; i < decompileFileArray.length; i++) {
            if (decompileFileArray[i].isDirectory()) {
                // If there are several subfolders, the last one listed wins; if there is none,
                // slot 1 stays null and copyDir skips it.
                sourcePath[1] = decompileFileArray[i].getAbsolutePath();
            }
        }
        try {
            // Old files are copied first and patch files second, so a patch file overwrites an old
            // file with the same relative name in outPath.
            mergeImage(sourcePath, outPath);
        } catch (Exception e) {
            e.printStackTrace();
            PatchLogManager.uploadPatchException(module, patchInfo, PatchStatus.FOLDER_MERGE_FAILED, e.getMessage());
            return false;
        }

        try {
            // The merged JS is written over the copy of the old bundle file that mergeImage just
            // placed in outPath.
            String newBundleFilePath = outPath + File.separator + module.getBundleName();
            File sourceFile = new File(sourcePath[0] + File.separator + module.getBundleName());
            File patchFile = new File(path + File.separator + module.getBundleName());
            mergeJs(sourceFile, patchFile, newBundleFilePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            PatchLogManager.uploadPatchException(module, patchInfo, PatchStatus.JS_MERGE_FAILED, e.getMessage());
            return false;
        }
    }

    /**
     * 合并
     * JS文件
     */
    public static void mergeJs(File sourceFile, File patchFile, String outPut) throws Exception {
        PatchLog.d(TAG, "JS合并开始 : " + System.currentTimeMillis());
        // patch_apply from diff-match-patch returns the patched text in slot 0 and one boolean per
        // hunk in slot 1.
        diff_match_patch patch = new diff_match_patch();
        //从文件中读取原始字符串
        String source = readFile2String(sourceFile);
        //从文件中读取补丁字符串
        String patchStr = readFile2String(patchFile);
        //从文本中读取补丁列表
        LinkedList<diff_match_patch.Patch> patches = (LinkedList<diff_match_patch.Patch>) patch.patch_fromText(patchStr);
        Object[] objects = patch.patch_apply(patches, source);
        for (boolean applied : (boolean[]) objects[1]) {
            // A single hunk that fails to apply aborts the merge before anything is written, so
            // the output never holds a partially patched bundle.
            if (!applied) {
                throw new Exception("补丁应用失败: " + patchFile.getAbsolutePath());
            }
        }
        writeString2File(outPut, (String) objects[0]);
    }

    /**
     * 将String类型的数据写回到文件中
     */
    public static void writeString2File(String patchedFilePath, String string) {
        // I/O errors are rethrown as unchecked exceptions.
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(patchedFilePath, "rw");
            // Truncating first stops a shorter result from leaving old bytes at the end of an
            // existing file.
            randomAccessFile.setLength(0);
            randomAccessFile.write(string.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取一个文本文件的输出
     */
    public static String readFile2String(File file) {
        // Lines are rejoined with "\n" and no trailing newline, so "a\r\nb\n" reads back as
        // "a\nb". A read error is rethrown as an unchecked exception.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // FileReader decodes with the default charset, while writeString2File always encodes
            // UTF-8.
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 0;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                if (line == 0) {
                    sb.append(tempString);
                } else {
                    sb.append("\n" + tempString);
                }
                line++;
            }
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Only merges folders; the JS merge is done separately by mergeJs.
     */
    public static void mergeImage(String[] sourceFolders, String newFolderPath) throws Exception {
        PatchLog.d(TAG, "开始合并文件夹*****" + System.currentTimeMillis());
        // 先合并文件夹（包含了拷贝动作）
        mergeDirectory(sourceFolders, newFolderPath);
    }

    private static final String TAG = "PatchSDK";

    /**
     * 合并文件
     */
    public static void mergeDirectory(String[] sourcePath, String targetPath) throws Exception {
        // 1.参数合法性校验
        if (sourcePath == null || sourcePath.length == 0) {
            // A null or empty list is rejected, so a merge never runs with nothing to copy.
            throw new Exception("待合并的文件夹不存在...");
        }

        // 2.合并
        for (int i = 0; i < sourcePath.length; i++) {
            // Sources are copied in array order into the same target, so later sources overwrite
            // files of the same name from earlier ones.
            copyDir(sourcePath[i], targetPath);
        }
    }

    public static void copyDir(String sourcePath, String newPath) {
        if (sourcePath == null
                || newPath == null) {
            // A null source or target is skipped without error; mergerBundlePatch relies on this
            // when it finds no patch subfolder.
            return;
        }
        File file = new File(sourcePath);
        File newFile = new File(newPath);

        // A missing source or a source that is a plain file throws, which stops the whole merge.
        if (!file.exists()) {
            throw new RuntimeException("待拷贝的文件夹不存在..." + file.getAbsolutePath());
        } else {
            if (!file.isDirectory()) {
                throw new RuntimeException("待拷贝的文件不是目录..." + file.getAbsolutePath());
            }
        }

        if (!newFile.exists()) {
            // Creates any missing parent folders, so nested targets work.
            newFile.mkdirs();
        }
        File[] fileList = file.listFiles();
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            if (fileList[i].isFile()) {
                copyFile(fileList[i], new File(newPath + File.separator + fileList[i].getName()));
            } else if (fileList[i].isDirectory()) {
                // Recurses with the matching subfolder path, so the target mirrors the source
                // tree.
                copyDir(sourcePath + File.separator + fileList[i].getName(), newPath + File.separator + fileList[i].getName());
            }
        }
    }

    private static void copyFile(File oldFile, File newFile) {
        // Files are copied in 5 KB chunks. Open or copy errors are rethrown, so a partial or
        // missing copy stops the merge.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(oldFile));
            out = new BufferedOutputStream(new FileOutputStream(newFile));

            byte[] data = new byte[5 * 1024];
            int len = -1;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
            out.flush();

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The output is closed before the input, and close errors are only printed, so they do
            // not hide an earlier copy error.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
