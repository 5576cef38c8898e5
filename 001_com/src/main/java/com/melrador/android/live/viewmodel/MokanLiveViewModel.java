/*
 * Sends device commands, audio and photo requests through an API that HttpApiFactory builds from
 * each call's token, so no state carries between calls. Of the four methods, only takePhoto hands
 * its result back to the caller; the other three discard their responses.
 */
package com.melrador.android.live.viewmodel;

import androidx.lifecycle.ViewModel;

import com.melrador.http.HttpApiFactory;
import com.melrador.android.live.http.HttpMokanApi;
import com.melrador.sdk.android.core.http.HttpLiveData;
import com.melrador.sdk.android.core.http.HttpReqeustCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MokanLiveViewModel extends ViewModel {

    private HttpMokanApi mHttpMokanApi;

    public void ptz(String deviceId, String token, String command) {
        // A new API is built with the token on every call. The command is sent as a body typed
        // multipart/form-data, and both outcomes are ignored.
        HttpApiFactory.createMokanApi(token).cameraMessage(deviceId, RequestBody.create(MediaType.parse("multipart/form-data"), command)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the command through the API's ptz request, the reverse of the ptz method above, which
     * uses cameraMessage; the observer stays registered through observeForever with an empty
     * onRespose, so the response is dropped.
     */
    public void cameraMessage(String deviceId, String token, String command) {
        HttpApiFactory.createMokanApi(token).ptz(deviceId, command).observeForever(new HttpReqeustCallback<com.melrador.android.live.http.response.Response>() {
            @Override
            public void onRespose(com.melrador.android.live.http.response.Response response) {

            }
        });
    }

    /**
     * Passes audioText straight to the API's sendAudio for the device; as in cameraMessage, the
     * forever-registered observer ignores the result.
     */
    public void sendAudio(String deviceId, String token, String audioText) {
        HttpApiFactory.createMokanApi(token).sendAudio(deviceId, audioText).observeForever(new HttpReqeustCallback<com.melrador.android.live.http.response.Response>() {
            @Override
            public void onRespose(com.melrador.android.live.http.response.Response response) {

            }
        });
    }

    /**
     * Unlike the other methods, returns the HttpLiveData so the caller can observe the photo
     * result; nothing observes it here.
     */
    public HttpLiveData<com.melrador.android.live.http.response.Response> takePhoto(String deviceId, String token) {
        return HttpApiFactory.createMokanApi(token).takePhoto(deviceId);
    }

}
