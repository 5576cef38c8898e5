/*
 * Builds the ordered list of zip extractors that ArchiverManager tries one after another. The
 * static default order Zip4J, ZipFile, ZipInputStream is set once when the class loads. On each
 * call, the requested strategy moves to the front and the others keep their default order. Any
 * source path not ending in .zip gives an empty list.
 */
package com.melrador.service.patch.utils.archiver;

import com.melrador.service.patch.utils.archiver.ArchiverManager.UnzipStrategy;
import com.melrador.service.patch.utils.archiver.zip.Zip4jArchiver;
import com.melrador.service.patch.utils.archiver.zip.ZipFileArchiver;
import com.melrador.service.patch.utils.archiver.zip.ZipInputStreamArchiver;

import java.util.ArrayList;
import java.util.List;

public class ArchiverFactory {
    /**
     * 解压策略的顺序队列
     */
    static ArrayList<UnzipStrategy> mZipStrategyList;


    static {
        // This order decides which extractor runs after the requested one has failed.
        mZipStrategyList = new ArrayList<>();
        mZipStrategyList.add(UnzipStrategy.ZIP_4J);
        mZipStrategyList.add(UnzipStrategy.ZIP_FILE);
        mZipStrategyList.add(UnzipStrategy.ZIP_INPUT_STREAM);
    }
    /**
     * 创建解压读取 处理器（可执行解压），指定的策略排在首位
     *
     * @param sourceFilePath 原始文件 路径
     * @param targetDirPath  目标文件目录 路径
     * @param uzipStrategy   解压策略
     */
    public static List<ArchiverStrategy>  createUnZipArchivers(String sourceFilePath, String targetDirPath,
                                                               UnzipStrategy uzipStrategy) {
        // A new mutable list is built on every call because ArchiverManager removes entries from
        // its front as each attempt fails.
        List archivers = new ArrayList<>();
        // The suffix check ignores case, so ".ZIP" is accepted, while ".rar" gives an empty list.
        if (sourceFilePath.toLowerCase().endsWith(".zip")) {
            /* 增加解压顺利处理 */
            for (int i = 0; i < mZipStrategyList.size(); i++) {
                BaseArchiver zipArchiver;
                // Any strategy other than ZIP_FILE and ZIP_INPUT_STREAM falls through to the Zip4j
                // branch.
                if (mZipStrategyList.get(i) == UnzipStrategy.ZIP_FILE) {
                     zipArchiver = new ZipFileArchiver(sourceFilePath, targetDirPath);
                } else if (mZipStrategyList.get(i) == UnzipStrategy.ZIP_INPUT_STREAM) {
                    zipArchiver = new ZipInputStreamArchiver(sourceFilePath, targetDirPath);
                } else {
                    zipArchiver = new Zip4jArchiver(sourceFilePath, targetDirPath);
                }
                // With ZIP_INPUT_STREAM requested, Zip4j is appended, then ZipFile is appended,
                // then the stream extractor is inserted at index 0, giving ZipInputStream, Zip4j,
                // ZipFile. A null strategy matches nothing and keeps the default order.
                if (mZipStrategyList.get(i) == uzipStrategy) {
                    archivers.add(0, zipArchiver);
                } else {
                    archivers.add(zipArchiver);
                }
            }
        }
        return archivers;
    }
}
