/*
 * Enumerates update outcomes, each pairing a fixed int code from 1 to 7 with a message string.
 * SUCCESS is 1, and the other six name a failure case.
 */
package com.melrador.service.patch.entity;

public enum ErrorConstants {

    SUCCESS(1, "更新成功"),
    DOWNLOAD_FAILED(2, "下载失败"),
    UNZIP_FAILED(3, "解压失败"),
    FOLDER_MERGE_FAILED(4, "图片文件合并失败"),
    JS_MERGE_FAILED(5, "js合并失败"),
    ACTIVE_FAILED(6, "版本应用失败"),
    CRASH(7, "更新后发生崩溃"),
    ;

    private final int code;

    private final String msg;

    ErrorConstants(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
