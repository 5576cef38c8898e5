/*
 * Retrofit call adapter that turns a Call into an HttpLiveData, which starts the request when it
 * first becomes active. It posts LOADING, then one SUCCESS or ERROR status with the result, and
 * HttpLiveData's observer turns these into callback events.
 */
package com.melrador.http.core;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpLiveDataCallAdapter<R> implements CallAdapter<R, HttpLiveData<R>> {

    private final Type responseType;

    public HttpLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public HttpLiveData<R> adapt(final Call<R> call) {
        return new HttpLiveData<R>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // Runs the call only on the first activation; later activations do not send the
                // request again.
                if (started.compareAndSet(false, true)) {
                    // If the response is posted before this value is dispatched, LiveData delivers
                    // only the later value, so onStart can be skipped.
                    postValue(null,new HttpResponseStatus(Status.LOADING));
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            // A successful code with a null body counts as an error; for example,
                            // a 204 reply posts ERROR with code 204.
                            if (response.isSuccessful() && response.body() != null) {
                                R data = response.body();
                                HttpResponseStatus responseStatus = new HttpResponseStatus(Status.SUCCESS, response.code());
                                postValue(data, responseStatus);
                            } else {
                                HttpResponseStatus responseStatus = new HttpResponseStatus(Status.ERROR, response.code());
                                postValue(null, responseStatus);
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            HttpResponseStatus responseStatus = new HttpResponseStatus(Status.ERROR);
                            postValue(null, responseStatus);
                        }
                    });
                }
            }

        };
    }
}
