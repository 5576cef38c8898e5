/*
 * Gives this module an address getter that rereads Config.SERVER on every access, never caching
 * it.
 */
package com.sylavia.imcore.log.http

import com.melrador.constant.Config

internal object LogApi {

  /**
   * 统一文件服务：各环境都取应用读取的服务器地址（Config）
   */
  val UNIFY_FILE: String
    get() = Config.SERVER

}
