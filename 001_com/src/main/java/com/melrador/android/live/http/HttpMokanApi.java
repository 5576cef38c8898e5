/*
 * Declares the remote endpoints, which Retrofit implements at runtime. Each one except the
 * streaming-address call is addressed by a device serial number in the path. Endpoints that return
 * HttpLiveData depend on the call adapter factories that the client registers. The two that return
 * Call<ResponseBody> hand back the raw body for the caller to parse.
 */
package com.melrador.android.live.http;

import com.melrador.android.live.http.response.ListResponse;
import com.melrador.android.live.http.response.Response;
import com.melrador.sdk.android.core.http.HttpLiveData;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpMokanApi {

    /**
     * Fetches one page of snapshots; Retrofit leaves a null start or end out of the query string.
     */
    @GET("devices/{sn}/snapshots")
    HttpLiveData<ListResponse<Map<String, Object>>> snapshots(@Path("sn")String sn, @Query("page") int page,
                                                                @Query(
            "start") String start, @Query("end") String end);
    @POST("devices/{sn}/take-photo")
    HttpLiveData<Response> takePhoto(@Path("sn")String sn);

    @FormUrlEncoded
    @POST("devices/{sn}/ptz")
    HttpLiveData<Response> ptz(@Path("sn")String sn,@Field("direction")String direction);
    @FormUrlEncoded
    @POST("camera/{serialnumber}/camera-audio-message")
    HttpLiveData<Response> sendAudio(@Path("serialnumber")String serialnumber, @Field("audio_text")String audioText);
    /**
     * Multipart endpoints take ready-made RequestBody parts, so the caller chooses each part's
     * media type.
     */
    @Multipart
    @POST("camera/{serialnumber}/camera-message")
    Call<ResponseBody> cameraMessage(@Path("serialnumber")String serialnumber,
                                     @Part("action") RequestBody action);

    @Multipart
    @POST("camera/streaming-address")
    Call<ResponseBody> live(@Part("camer_serial_numbers") RequestBody camera_serial_numbers);
}
