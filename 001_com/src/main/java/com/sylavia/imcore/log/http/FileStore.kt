/*
 * Uploads files to the file service through a Retrofit multipart endpoint. The postFile extension
 * launches on the IO dispatcher and runs the caller's FileDsl block to collect files and
 * callbacks. It then posts each file in turn with a Base64 MD5 checksum and keeps every reply that
 * carries a URL. Success fires only when every file got a URL; otherwise the failure callback
 * receives a message.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.BaseResponse
import com.sylavia.imcore.log.bean.FileResponse
import com.sylavia.imcore.log.utils.BinaryUtil
import com.sylavia.imcore.log.utils.DigestUtils
import com.melrador.sdk.android.core.utils.Utils
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileStore {
    /**
     * 上传文件
     *@return 响应
     */
    @Multipart
    @POST("api/file/upload")
    suspend fun postFile(
        @Part file: MultipartBody.Part,
        @Part("x-auth-token") token: RequestBody? = null,
        @Part("appVersion") appVersion: RequestBody? = null,
        @Part("x-auth-userid") userId: RequestBody? = null,
        @Part("module") module: RequestBody,
        @Part("checkCode") checkCode: RequestBody,
        @Part("bucketType") bucketType: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"), "0"
        ),
        @Part("businessSystemName") businessSystemName: RequestBody = RequestBody.create(
            MediaType.parse(
                "multipart/form-data"
            ), "simba"
        ),
        @Part("operatorId") operatorId: RequestBody = RequestBody.create(
            MediaType.parse(
                "multipart/form-data"
            ), "88888"
        )
    ): BaseResponse<FileResponse>
}

/**
 * 客户端主动调用，文件上传方法
 */
fun CoroutineScope.postFile(dsl: suspend FileDsl.() -> Unit) {
  launch(Dispatchers.IO) {
    FileDsl().run {
      // The caller's block runs before any request, so fileList and both callbacks are already set
      // when they are read below.
      dsl()
      val fileListTemp = async(Dispatchers.IO) { fileList?.toList() }.await()
      // A null or empty list reports failure without sending any request.
      if (fileListTemp.isNullOrEmpty()) {
        getOnFailed()?.invoke("文件上传错误")
        return@launch
      }
      try {
        val fileResponse = mutableListOf<FileResponse>()
        fileListTemp.forEach {
          // A new Fetch client and FileStore are built for every file.
          val store = Fetch.create(Utils.getApp(), LogApi.UNIFY_FILE, true).create(FileStore::class.java)
          val part = MultipartBody.Part.createFormData("multipartFile", it?.name, RequestBody.create(MediaType.parse("file/txt"), it))
          val module = RequestBody.create(MediaType.parse("multipart/form-data"), "chat")
          // checkCode is the Base64 form of the MD5 digest of the file's bytes.
          val checkCode = RequestBody.create(MediaType.parse("multipart/form-data"), BinaryUtil.toBase64String(DigestUtils.md5(it?.inputStream())))
          val postFile = store.postFile(part, module = module, checkCode = checkCode)
          val result = postFile.data
          // Code 5001 in the payload ends the whole coroutine at once, so files still queued are
          // never sent and success is never called.
          if (result?.code == 5001) {
            getOnFailed()?.invoke("文件上传错误,token已失效")
            return@launch
          } else if (result?.fileUrl != null) {
            result!!.file = it
            fileResponse.add(result)
          }
        }
        // A reply without a fileUrl is skipped without a message, so the counts differ. For
        // example, 3 files with only 2 URLs reports failure.
        if (fileResponse.size == fileListTemp.size) getOnSuccess()?.invoke(fileResponse) else getOnFailed()?.invoke("文件上传错误")
      } catch (e: UnknownHostException) {
        // A failed host lookup gets a network message, and any other exception gets the generic
        // upload error.
        getOnFailed()?.invoke("网络未连接，请检查网络")
      } catch (e: Exception) {
        getOnFailed()?.invoke("文件上传错误")
      }
    }
  }
}
