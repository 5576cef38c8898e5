/*
 * Interface that exposes a single no-argument shutdown call to other bundles.
 */
package org.synebex;

public interface ShutdownService {
    /**
     * apkplug 系统关闭服务。
     */
    public void shutdown();
}
