/*
 * Supplies the default tracker properties as a single string.
 */
package com.melrador.sdk.android.analytics.entity;

/**
 * 获取默认tracker数据
 */
public interface DefaultTrackerProps {

    String getDefaultTrackerProps();
}
