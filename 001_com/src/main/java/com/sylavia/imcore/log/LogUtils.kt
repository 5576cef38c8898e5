/*
 * Adapter that passes the IM core's log calls to the SDK `LogUtils`, tagged "IM_LOG".
 */
package com.sylavia.imcore.log

import com.melrador.imcore.log.ILog
import com.melrador.sdk.android.core.utils.LogUtils as SdkLogUtils

/**
 * @description: 日志适配类，将IM日志转交给 SDK 的 LogUtils 输出
 */
object LogUtils : ILog {

    override fun file(s: Any?) {
        SdkLogUtils.file("IM_LOG", s)
    }

    override fun d(vararg s: Any?) {
        SdkLogUtils.d("IM_LOG", s)
    }

}
