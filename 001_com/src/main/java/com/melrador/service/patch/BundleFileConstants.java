package com.melrador.service.patch;

import java.io.File;

/**
 * BundleFileConstants
 */
public class BundleFileConstants {

    /**
     * 版本地址
     */
    public static final String VERSION_AREA = File.separator + "version";

    /**
     * 下载的更新文件夹
     */
    public static final String DOWNLOAD_AREA = File.separator + "download";

}
