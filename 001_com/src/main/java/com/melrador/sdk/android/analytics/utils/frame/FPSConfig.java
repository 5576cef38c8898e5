package com.melrador.sdk.android.analytics.utils.frame;

/**
 * 屏幕刷新参数，由 FPSFrameMonitor 按屏幕填写
 */
public class FPSConfig {
    //一帧的时长（毫秒）
    public float deviceRefreshRateInMs = 1000f / 60f;
    //刷新率（Hz）
    public float refreshRate = 60f;
}
