/*
 * Gathers the files and result callbacks for an upload through a builder block. postFile runs the
 * block first, then reads fileList and calls whichever stored callback fits the outcome. clean()
 * drops both callbacks.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.FileResponse
import java.io.File

class FileDsl {

    var fileList: List<File>? = null

    var fileScene: FileScene = FileScene.LOG

    private var onSuccess: ((List<FileResponse>) -> Unit)? = null

    fun getOnSuccess() = onSuccess

    private var onFailed: ((String) -> Unit)? = null

    fun getOnFailed() = onFailed

    fun clean() {
        onFailed = null;
        onSuccess = null;
    }

    suspend fun onSuccess(block: (List<FileResponse>) -> Unit) {
        onSuccess = block
    }

    suspend fun onFailed(block: (String) -> Unit) {
        onFailed = block
    }
}
