/*
 * Holds relative endpoint paths, written without a leading slash, as shared string constants.
 */
package com.melrador.http;

/**
 * 常量
 */
public class HttpURL {
    /**
     * 检查更新
     */
    public static final String CHECK_UPGRADE = "media/app/version";

    public static final String getSubOrderforAlipayReform = "artorder/getSubOrderforAlipayReform";

    public static final String getLatestBundleByVersion = "bundle/getLatestBundleByVersion";
}
