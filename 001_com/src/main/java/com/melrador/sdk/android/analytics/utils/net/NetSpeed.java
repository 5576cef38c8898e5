/*
 * Turns the growth of a received-bytes counter into a KB/s rate, keeping the last reading and time
 * so each call measures from the previous one.
 */
package com.melrador.sdk.android.analytics.utils.net;

import android.net.TrafficStats;

/**
 * 每秒网速的读取及存储工具类
 */
public class NetSpeed {
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * 获取自上次调用以来的接收网速(KB/s)
     */
    public String getNetSpeed(int pid) {
        long nowTotalRxBytes = getTotalRxBytes(pid);
        long nowTimeStamp = System.currentTimeMillis();
        // The counter is in KB and the time in ms, so multiplying by 1000 gives KB/s; for example,
        // 512 KB over 2000 ms gives 512*1000/2000 = 256.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000
                / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        return String.valueOf(speed);
    }

    /**
     * 获取设备总接收流量,该uid不支持流量统计时返回0
     */
    public long getTotalRxBytes(int pid) {
        // The per-uid check only decides between 0 and the device-wide total, which is divided by
        // 1024 to get KB.
        return TrafficStats.getUidRxBytes(pid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
    }
}
