package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.ENV
import com.sylavia.imcore.log.IMLog

internal object LogApi {

  /**
   * 统一文件服务，地址按当前环境取值
   */
  var UNIFY_FILE = ""
    get() = when (IMLog.env) {
      // Resolved on every read, so it follows the current IMLog.env; other values throw.
      ENV.SIT -> "https://unify-file.sit.example/"
      ENV.PRE -> "https://unify-file.example/"
      ENV.PRD -> "https://unify-file.example/"
      else -> throw  RuntimeException("env must in ENV sit pre prd")
    }

}
