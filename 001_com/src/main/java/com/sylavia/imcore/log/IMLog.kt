/*
 * Uploads the app's log files on request. `init` stores the environment, registers `LogUtils` as a
 * log sink and turns SDK file logging on or off with 10-day retention. It then subscribes to IM
 * command callbacks, so a `COMMAND_SEND_LOG` command from the server calls `upLoadLogs`.
 * `upLoadLogs` runs on an IO coroutine: it copies each file in the SDK log directory under a
 * timestamped, login-named name, hands those copies to `postFile`, and deletes the copies after
 * success or failure.
 */
package com.sylavia.imcore.log

import android.app.Application
import com.sylavia.imcore.log.bean.FileResponse
import com.sylavia.imcore.log.http.postFile
import com.melrador.imcore.IMCallBack
import com.melrador.imcore.IMClient
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.client.im.common.Command
import com.melrador.imcore.impacket.packets.CmdResponse
import com.melrador.imcore.log.Log
import com.melrador.sdk.android.core.utils.LogUtils as SdkLogUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description: IM日志上传工具类
 */
object IMLog {
    /**
     * Stays `SIT` until `init` runs, because it is only assigned there.
     */
    internal var env = ENV.SIT

    private var onLogCommit: ((List<FileResponse>?) -> Unit)? = {}

    @JvmOverloads
    fun init(
            application: Application,
            env: ENV,
            isOpen: Boolean = true,
            onLogCommit: ((List<FileResponse>?) -> Unit)? = {}
    ) {
        // Must be assigned before the command listener below is registered.
        this.env = env
        this.onLogCommit = onLogCommit
        Log.addLogObj(LogUtils)
        val config = SdkLogUtils.getConfig()
        config.log2FileSwitch = isOpen
        config.saveDays = 10
        //注册IM日志上传监听
        // An object, not a lambda: BaseObserver matches callbacks by their class's IMCallBack<T>.
        IMClient.getService(MsgServiceObserver::class.java).onCmdCallBack(object : IMCallBack<CmdResponse> {
            override fun onEvent(it: CmdResponse) {
                // Any other command on this channel is ignored.
                if (it.cmd == Command.COMMAND_SEND_LOG.number) {
                    // Uses the callback passed to this `init` call.
                    upLoadLogs(onLogCommit)
                }
            }
        }, true)
    }

    /**
     * 上传日志
     */
    fun upLoadLogs(onLogCommit: ((List<FileResponse>?) -> Unit)? = {}) {
        // `GlobalScope` keeps the upload alive beyond any screen, and `Dispatchers.IO` keeps file
        // copying off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // 拿到日志文件路径
            val path = SdkLogUtils.getConfig().dir
            // 转成 List
            val filesList = File(path).listFiles()?.toMutableList()
            // `listFiles` returns null when the directory does not exist or cannot be read, so
            // both null and empty go to the else branch.
            if (filesList != null && filesList.isNotEmpty()) {
                val fileList = ArrayList<File>()
                filesList.forEach {
                    // The copy sits beside its original as
                    // dir/<yyyy-MM-dd_HH:mm:ss>_<loginname>_<original name>. The time is only per
                    // second, so two runs within the same second produce the same name.
                    val name: String =
                            SdkLogUtils.getConfig().dir + "/" + SimpleDateFormat(
                                    "yyyy-MM-dd_HH:mm:ss",
                                    Locale.CHINA
                            ).format(
                                    Date()
                            ) + "_" + IMClient.getLoginPacket().loginname + "_" + it.name
                    val copyFile: File = try {
                        // With overwrite left false, `copyTo` throws `FileAlreadyExistsException`
                        // when the target already exists.
                        it.copyTo(File(name))
                    } catch (e: FileAlreadyExistsException) {
                        SdkLogUtils.d("copy exists, skipped: $name")
                        // Acts like `continue`, so only this file is left out.
                        return@forEach
                    }
                    fileList.add(copyFile)
                    SdkLogUtils.d("path = ${it.absolutePath}")
                }
                // Only the copies are uploaded, so the originals stay in the log directory.
                postFile {
                    this.fileList = fileList
                    onSuccess {
                        onLogCommit?.invoke(it)
                        try {
                            fileList.forEach { file ->
                                file.delete()
                            }
                        } catch (e: Exception) {

                        }
                        it?.forEach { response ->
                            SdkLogUtils.file("日志文件上传成功，URL= ${response?.fileUrl}")
                            SdkLogUtils.d("日志文件上传成功，URL= ${response?.fileUrl}")
                        }
                    }
                    onFailed { e ->
                        SdkLogUtils.file("日志文件上传失败，e = ${e}")
                        SdkLogUtils.d("日志文件上传失败，e = ${e}")
                        //文件上传失败删除复制出来的新文件
                        fileList.forEach { file ->
                            file.delete()
                        }
                    }
                }
            } else {
                SdkLogUtils.d("未找到日志文件")
            }
        }
    }
}
