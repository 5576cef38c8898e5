/*
 * Declares one no-argument callback method, onUnZipSuccess.
 */
package com.melrador.service.patch.utils.archiver;

public interface IArchiverListener {

    /**
     * 内容 写入文件成功！
     */
    void onUnZipSuccess();
}
