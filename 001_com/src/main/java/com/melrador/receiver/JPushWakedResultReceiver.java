package com.melrador.receiver;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * Adds nothing of its own; all behaviour comes from WakedResultReceiver.
 */
public class JPushWakedResultReceiver extends WakedResultReceiver {
    /**
     * 这个接口只透传了部分服务的拉活结果，比如充电拉活，系统拉活等
     *
     * this interface only transmits the living results of some
     * services, such as charging to charge live, system to live, etc.
     */
}
