package com.melrador.sdk.android.core.constant;

/**
 * 定义缓存时间常用值
 */
public interface CacheConstants {
    /**
     * 秒
     */
    int SEC = 1;
    /**
     * 1分钟
     */
    int MIN = 60;
    /**
     * 1小时
     */
    int HOUR = 3600;
    /**
     * 1天
     */
    int DAY = 86400;
}
