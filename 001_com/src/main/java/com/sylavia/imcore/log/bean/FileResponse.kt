/*
 * Holds one uploaded file's server-assigned id and URL, plus the local File that the upload code
 * attaches afterwards.
 */
package com.sylavia.imcore.log.bean

import com.google.gson.annotations.SerializedName
import java.io.File

data class FileResponse(
    val code: Int? = -1,
    var file: File? = null, // 仅仅本地处理会使用到
    @SerializedName("fileId")
    val fileId: Int? = 0, // 服务端返回
    @SerializedName("fileUrl")
    val fileUrl: String? = ""// 服务端返回
)
