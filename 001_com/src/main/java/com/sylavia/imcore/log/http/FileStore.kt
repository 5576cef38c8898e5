package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.BaseResponse
import com.sylavia.imcore.log.bean.FileResponse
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
        @Part body: MultipartBody.Part,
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
        ),
        @Part("sceneName") sceneName: RequestBody,
        @Part("contentMD5") contentMD5: RequestBody//content_md5
    ): BaseResponse<FileResponse>?
}
