/*
 * Contract for one extractor: it reports its strategy and runs an unzip that reports to a
 * listener.
 */
package com.melrador.service.patch.utils.archiver;

public interface ArchiverStrategy extends Runnable{


    /**
     * 获取解压策略
     */
    ArchiverManager.UnzipStrategy getUnzipStrategy();

    /**
     * 执行解压
     *
     * @param listener 解压监听回调
     */
    void unZip(IUnzipListener listener);
}
