/*
 * Enumerates three error kinds: copy, unzip and download failures.
 */
package com.melrador.service.patch.constant;

/**
 * 错误类型
 */
public class PatchError {
    public enum ErrorCode{
        COPY_ERROR,
        UNZIP_ERROR,
        DOWNLOAD_ERROR
    }
}
