package com.melrador.sdk.android.core.archiver.intdefs;

/**
 * 任务解压器类型
 */
public @interface WorkerType {

    /**
     * {@link java.util.zip.ZipFile}
     */
    int WORKER_ZIPFILE = 1;

    /**
     * {@link java.util.zip.ZipInputStream}
     */
    int WORKER_ZIPSTREAM = 2;

    /**
     * {@code Zip4J}
     */
    int WORKER_ZIP4J = 3;
}
