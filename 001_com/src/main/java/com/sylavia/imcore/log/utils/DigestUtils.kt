package com.sylavia.imcore.log.utils

import java.io.InputStream
import java.security.MessageDigest

/**
 * 摘要：读完输入流并关闭，返回其 MD5
 */
object DigestUtils {

    fun md5(input: InputStream?): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        input?.use {
            val buffer = ByteArray(8192)
            var read = it.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = it.read(buffer)
            }
        }
        return digest.digest()
    }
}
