/*
 * Integer codes for an UnzipTask's archive format; zip is 1.
 */
package com.melrador.sdk.android.core.archiver.intdefs;

/**
 * 任务类型
 */
public @interface ArchiveType {

    int TYPE_ZIP = 1;
    int TYPE_RAR = 2;
}
