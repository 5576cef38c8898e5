/*
 * Generic reply envelope carrying a status code, a typed payload and a message.
 */
package com.sylavia.imcore.log.bean

open class BaseResponse<T> {
    val code: Int? = -1
    var data: T? = null
        private set
    var msg: String? = null
        private set
}
